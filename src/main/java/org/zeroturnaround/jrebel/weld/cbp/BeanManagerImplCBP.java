package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.*;

public class BeanManagerImplCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // 1.0 and 1.1.5 have an observer resolver instead.
    WeldBootstrapCBP.add(ctClass, "public void jrClearCaches() { beanResolver.clear(); decoratorResolver.clear(); interceptorResolver.clear();"
        + " nameBasedResolver.clear();" + (ctClass.getDeclaredMethods("getClosure").length > 0
        ? " accessibleObserverNotifier.clear(); closure.clear(); }" : " observerResolver.clear(); }"));
  }
}
