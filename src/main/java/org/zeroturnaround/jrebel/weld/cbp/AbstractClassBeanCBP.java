package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class AbstractClassBeanCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    CtMethod m = TypeInitializingAbstractBeanCBP.reinitialize(ctClass);
    m.insertBefore("((org.jboss.weld.JrWeldClass)annotatedItem).__jrRefresh();");
    m.insertAfter("initInitializerMethods();initInjectableFields();initPostConstruct();initPreDestroy();");
  }
}
