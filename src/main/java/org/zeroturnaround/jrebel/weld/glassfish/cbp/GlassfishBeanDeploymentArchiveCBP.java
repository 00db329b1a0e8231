/*
 * Archive patch whose constructors watch the beans.xml locations held in wUris.
 */
package org.zeroturnaround.jrebel.weld.glassfish.cbp;

public class GlassfishBeanDeploymentArchiveCBP extends org.zeroturnaround.jrebel.weld.jboss.cbp.JbossBeanDeploymentArchiveCBP {
  {
    init = "_monitor=new BeansXmlMonitor(wUris);";
  }
}
