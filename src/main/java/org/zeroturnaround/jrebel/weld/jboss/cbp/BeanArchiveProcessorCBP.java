package org.zeroturnaround.jrebel.weld.jboss.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class BeanArchiveProcessorCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  static final String ADD_TO_MONITOR = "((org.jboss.weld.bootstrap.JrBeanDeploymentArchive) $_).__getBeansXmlMonitor().add(";

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("createBeanDeploymentArchive").insertAfter(ADD_TO_MONITOR + "$2.getBeansXmlFile().getPhysicalFile());");
  }
}
