/*
 * Applies BeanDeployerCBP's fire-call rewrite to the abstract bean deployer as well.
 */
package org.zeroturnaround.jrebel.weld.cbp;

public class AbstractBeanDeployerCBP extends BeanDeployerCBP {
}
