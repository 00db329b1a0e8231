package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class AbstractWeldAnnotatedBaseCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // Lets a cached object take a fresh twin's state.
    String copy = "public void __jrCopy(Object o){" + copySuper(ctClass);
    for (CtField f : ctClass.getDeclaredFields()) {
      if (!Modifier.isStatic(f.getModifiers())) {
        f.setModifiers(f.getModifiers() & ~Modifier.FINAL);
        copy += f.getName() + "=((" + ctClass.getName() + ")o)." + f.getName() + ";";
      }
    }
    ctClass.addMethod(CtNewMethod.make(copy + "}", ctClass));
  }

  protected String copySuper(CtClass ctClass) throws Exception {
    CtClass superclass = ctClass.getSuperclass();
    superclass.addMethod(CtNewMethod.make("public void __jrCopy(Object o){}", superclass));
    return "super.__jrCopy(o);";
  }
}
