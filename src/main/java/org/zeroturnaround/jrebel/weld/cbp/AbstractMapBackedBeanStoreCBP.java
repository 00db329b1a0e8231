package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class AbstractMapBackedBeanStoreCBP extends JavassistClassBytecodeProcessor {

  String remove() {
    return "delegate().remove(id);";
  }

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.addInterface(cp.get("org.jboss.weld.JrBeanStore"));
    ctClass.addMethod(CtNewMethod.make("public void jrRemove(String id) {" + remove() + "}", ctClass));
  }
}
