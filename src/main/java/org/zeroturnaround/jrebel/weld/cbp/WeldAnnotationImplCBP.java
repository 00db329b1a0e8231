package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class WeldAnnotationImplCBP extends AbstractWeldAnnotatedBaseCBP {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    super.process(cp, cl, ctClass);
    // Overrides WeldClassImpl's twin factory: create in 1.1, of in 1.0.
    ctClass.addMethod(CtNewMethod.make("Object __jrTwin(org.jboss.weld.resources.ClassTransformer t){return "
        + (ctClass.getDeclaredMethods("create").length > 0 ? "create" : "of") + "(getJavaClass(), t);}", ctClass));
  }
}
