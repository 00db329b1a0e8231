package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class AbstractWeldAnnotatedBaseCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    String copy = "public void __jrCopy(Object o){";
    // The root, AbstractWeldAnnotated, extends Object.
    if (ctClass.getSuperclass().getSuperclass() != null) {
      ctClass.getSuperclass().addMethod(CtNewMethod.make(copy + "}", ctClass.getSuperclass()));
      copy += "super.__jrCopy(o);";
    }
    for (CtField f : ctClass.getDeclaredFields()) {
      if (!Modifier.isStatic(f.getModifiers())) {
        f.setModifiers(f.getModifiers() & ~Modifier.FINAL);
        copy += f.getName() + "=((" + ctClass.getName() + ")o)." + f.getName() + ";";
      }
    }
    ctClass.addMethod(CtNewMethod.make(copy + "}", ctClass));
  }
}
