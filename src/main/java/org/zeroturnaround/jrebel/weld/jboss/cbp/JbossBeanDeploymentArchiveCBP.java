/*
 * Gives archives an initially empty BeansXmlMonitor, exposed through __getBeansXmlMonitor.
 * Subclasses may set init, a snippet appended to every constructor.
 */
package org.zeroturnaround.jrebel.weld.jboss.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class JbossBeanDeploymentArchiveCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  protected String init;

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("org.zeroturnaround.jrebel.weld");
    ctClass.addInterface(cp.get("org.jboss.weld.bootstrap.JrBeanDeploymentArchive"));
    CtField monitor = CtField.make("BeansXmlMonitor _monitor=new BeansXmlMonitor();", ctClass);
    ctClass.addField(monitor);
    ctClass.addMethod(CtNewMethod.getter("__getBeansXmlMonitor", monitor));
    // init runs after each constructor body, so it sees the fields the constructor assigned.
    if (init != null)
      for (CtConstructor c : ctClass.getConstructors())
        c.insertAfter(init);
  }
}
