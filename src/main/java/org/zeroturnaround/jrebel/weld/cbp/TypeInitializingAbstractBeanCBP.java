package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class TypeInitializingAbstractBeanCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    reinitialize(ctClass).insertAfter("initType();initTypes();");
  }

  // Shared with AbstractClassBeanCBP.
  static CtMethod reinitialize(CtClass ctClass) throws Exception {
    try {
      return ctClass.getDeclaredMethod("reinitialize");
    } catch (NotFoundException e) {
      CtClass superclass = ctClass.getSuperclass();
      superclass.addMethod(CtNewMethod.make("public void reinitialize(){}", superclass));
      CtMethod m = CtNewMethod.make("public void reinitialize(){super.reinitialize();}", ctClass);
      ctClass.addMethod(m);
      return m;
    }
  }
}
