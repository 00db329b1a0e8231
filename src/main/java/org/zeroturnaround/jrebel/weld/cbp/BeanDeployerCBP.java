/*
 * Rewrites each fire call in the deployer: while bean definitions reload and REFIRE_EVENTS is
 * false, the event is not fired.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.bundled.javassist.expr.*;

public class BeanDeployerCBP extends SourcePatchCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("org.zeroturnaround.jrebel.weld");
    final String skip = "WeldReloader.isReloadingBeanDefinitions()&&!WeldReloader.REFIRE_EVENTS";
    ctClass.instrument(new ExprEditor() {
      // A void fire call is skipped; a value-returning one yields a new event built from the same
      // arguments instead of firing it.
      public void edit(MethodCall m) throws CannotCompileException {
        // ProcessAnnotatedTypeImpl.fire returns the event; an unfired one keeps the type.
        if (m.getMethodName().equals("fire"))
          m.replace(m.getSignature().endsWith("V") ? "if(!(" + skip + "))$proceed($$);"
              : "$_=" + skip + "?new " + m.getClassName() + "($$):$proceed($$);");
      }
    });
  }
}
