/*
 * jrRemove drops the id from the backing map and removes the prefixed attribute.
 */
package org.zeroturnaround.jrebel.weld.cbp;

public class AttributeBeanStoreCBP extends AbstractMapBackedBeanStoreCBP {
  {
    remove = "beanStore.remove(id);removeAttribute(namingScheme.prefix(id));";
  }
}
