/*
 * Adds __jrCopy, which overwrites each instance field of this class from another instance of it;
 * inherited fields go through the super call.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class AbstractWeldAnnotatedBaseCBP extends SourcePatchCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    String copy = "public void __jrCopy(Object o){";
    // The root, AbstractWeldAnnotated, extends Object.
    if (ctClass.getSuperclass().getSuperclass() != null) {
      add(ctClass.getSuperclass(), copy + "}");
      copy += "super.__jrCopy(o);";
    }
    for (CtField f : ctClass.getDeclaredFields())
      if (!Modifier.isStatic(f.getModifiers())) {
        // Final is stripped so that the generated assignments compile.
        f.setModifiers(f.getModifiers() & ~Modifier.FINAL);
        copy += f.getName() + "=((" + ctClass.getName() + ")o)." + f.getName() + ";";
      }
    add(ctClass, copy + "}");
  }
}
