/*
 * Same patch applied to deploy, watching each entry's key as a beans.xml location.
 */
package org.zeroturnaround.jrebel.weld.jboss.cbp;

public class ExternalBeanArchiveProcessorCBP extends BeanArchiveProcessorCBP {
  {
    method = "deploy";
    beansXml = "entry.getKey()";
  }
}
