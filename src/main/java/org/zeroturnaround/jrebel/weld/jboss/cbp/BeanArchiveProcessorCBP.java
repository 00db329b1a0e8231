/*
 * In the archive-creating method, each new object whose class name ends in ArchiveImpl has the
 * beans.xml file added to its monitor right after construction.
 */
package org.zeroturnaround.jrebel.weld.jboss.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.bundled.javassist.expr.*;

public class BeanArchiveProcessorCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  /**
   * Source fragments that subclasses override for other archive processors.
   */
  String method = "createBeanDeploymentArchive", beansXml = "beanArchiveMetadata.getBeansXmlFile().getPhysicalFile()";

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod(method).instrument(new ExprEditor() {
      public void edit(NewExpr e) throws CannotCompileException {
        if (e.getClassName().endsWith("ArchiveImpl"))
          e.replace("{$_=$proceed($$);((org.jboss.weld.bootstrap.JrBeanDeploymentArchive)$_).__getBeansXmlMonitor().add(" + beansXml + ");}");
      }
    });
  }
}
