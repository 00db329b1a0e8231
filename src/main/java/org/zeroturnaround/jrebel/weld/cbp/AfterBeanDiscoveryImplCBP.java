package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.*;

public class AfterBeanDiscoveryImplCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    String reloading = "if (org.zeroturnaround.jrebel.weld.WeldReloader.isReloadingBeanDefinitions()";
    String manager = " && getOrCreateBeanDeployment($1.getBeanClass()).getBeanManager()";
    ctClass.getDeclaredMethod("addContext").insertBefore(reloading + ") return;");
    ctClass.getDeclaredMethod("addBean").insertBefore(reloading + manager + ".getBeans().contains($1)) return;");
    ctClass.getDeclaredMethod("addObserverMethod").insertBefore(reloading + manager + ".getObservers().contains($1)) return;");
  }
}
