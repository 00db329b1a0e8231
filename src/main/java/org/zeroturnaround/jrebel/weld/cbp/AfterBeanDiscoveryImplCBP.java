/*
 * While bean definitions reload, addContext returns at once. addBean and addObserverMethod return
 * when the bean class's manager already holds that bean or observer, so entries already registered
 * are not added again.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class AfterBeanDiscoveryImplCBP extends SourcePatchCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    String manager = "&&getOrCreateBeanDeployment($1.getBeanClass()).getBeanManager().get";
    String[] s = { "addContext", "", "addBean", manager + "Beans().contains($1)", "addObserverMethod", manager + "Observers().contains($1)" };
    for (int i = 0; i < 6; i += 2)
      ctClass.getDeclaredMethod(s[i]).insertBefore("if(org.zeroturnaround.jrebel.weld.WeldReloader.isReloadingBeanDefinitions()" + s[i + 1] + ")return;");
  }
}
