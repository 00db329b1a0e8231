/*
 * Adds JrBeanStore to bean stores. jrRemove runs the remove snippet, which by default deletes the
 * id from the delegate map; subclasses replace the snippet.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class AbstractMapBackedBeanStoreCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  String remove = "delegate().remove(id);";

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.addInterface(cp.get("org.jboss.weld.JrBeanStore"));
    ctClass.addMethod(CtMethod.make("public void jrRemove(String id){" + remove + "}", ctClass));
  }
}
