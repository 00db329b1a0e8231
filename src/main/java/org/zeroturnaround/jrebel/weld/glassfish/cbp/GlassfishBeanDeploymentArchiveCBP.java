package org.zeroturnaround.jrebel.weld.glassfish.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class GlassfishBeanDeploymentArchiveCBP extends org.zeroturnaround.jrebel.weld.jboss.cbp.JbossBeanDeploymentArchiveCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    super.process(cp, cl, ctClass);
    for (CtConstructor c : ctClass.getConstructors())
      c.insertAfter("_monitor = new BeansXmlMonitor(wUris);");
  }
}
