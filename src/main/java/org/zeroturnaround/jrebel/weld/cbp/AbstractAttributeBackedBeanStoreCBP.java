/*
 * Store variant whose jrRemove drops the attribute under the naming scheme's key.
 */
package org.zeroturnaround.jrebel.weld.cbp;

public class AbstractAttributeBackedBeanStoreCBP extends AbstractMapBackedBeanStoreCBP {
  {
    remove = "removeAttribute(getNamingScheme().getKey(id));";
  }
}
