/*
 * Exposes the beans.xml monitor that JbossBeanDeploymentArchiveCBP adds to archives.
 */
package org.jboss.weld.bootstrap;

import org.zeroturnaround.jrebel.weld.BeansXmlMonitor;

public interface JrBeanDeploymentArchive {
  BeansXmlMonitor __getBeansXmlMonitor();
}
