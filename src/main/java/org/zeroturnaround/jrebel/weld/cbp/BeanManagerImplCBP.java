/*
 * Adds jrClearCaches, which clears the manager's bean, decorator, interceptor and name resolvers;
 * which observer caches it clears depends on whether getClosure is declared.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class BeanManagerImplCBP extends SourcePatchCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // 1.0 and 1.1.5 have an observer resolver instead.
    add(ctClass, "public void jrClearCaches(){beanResolver.clear();decoratorResolver.clear();interceptorResolver.clear();"
        + "nameBasedResolver.clear();" + (ctClass.getDeclaredMethods("getClosure").length > 0
        ? "accessibleObserverNotifier.clear();closure.clear();}" : "observerResolver.clear();}"));
  }
}
