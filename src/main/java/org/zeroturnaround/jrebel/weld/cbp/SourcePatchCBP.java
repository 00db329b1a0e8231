/*
 * Base for patches: by default it appends the after snippet to the end of the named method; add
 * compiles a source method into a class.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

abstract class SourcePatchCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  String method, after;

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod(method).insertAfter(after);
  }

  static void add(CtClass c, String method) throws Exception {
    c.addMethod(CtNewMethod.make(method, c));
  }
}
