package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class AbstractBeanCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // retainAll, as the ArraySet of 1.1 does not support clear().
    ctClass.addMethod(CtNewMethod.make("public void reinitialize(){java.util.Set e=java.util.Collections.EMPTY_SET;"
        + "injectionPoints.retainAll(e);delegateInjectionPoints.retainAll(e);newInjectionPoints.retainAll(e);}", ctClass));
  }

  static CtMethod reinitialize(CtClass ctClass) throws Exception {
    if (ctClass.getDeclaredMethods("reinitialize").length == 0) {
      ctClass.getSuperclass().addMethod(CtNewMethod.make("public void reinitialize(){}", ctClass.getSuperclass()));
      ctClass.addMethod(CtNewMethod.make("public void reinitialize(){super.reinitialize();}", ctClass));
    }
    return ctClass.getDeclaredMethod("reinitialize");
  }
}
