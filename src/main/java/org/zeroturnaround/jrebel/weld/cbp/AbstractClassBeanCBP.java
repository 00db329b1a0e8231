/*
 * Extends class beans' reinitialize: it first refreshes the annotated class metadata, then reruns
 * the initializer-method, injectable-field, post-construct and pre-destroy scans.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class AbstractClassBeanCBP extends AbstractBeanCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    CtMethod m = reinitialize(ctClass);
    m.insertBefore("((org.jboss.weld.JrWeldClass)annotatedItem).__jrRefresh();");
    m.insertAfter("initInitializerMethods();initInjectableFields();initPostConstruct();initPreDestroy();");
  }
}
