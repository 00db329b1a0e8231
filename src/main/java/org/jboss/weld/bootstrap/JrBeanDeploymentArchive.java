package org.jboss.weld.bootstrap;

import org.zeroturnaround.jrebel.weld.BeansXmlMonitor;

/** Added to the containers' bean deployment archives. */
public interface JrBeanDeploymentArchive {
    BeansXmlMonitor __getBeansXmlMonitor();
}
