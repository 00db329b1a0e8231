package org.zeroturnaround.jrebel.weld.cbp;

public class AbstractAttributeBackedBeanStoreCBP extends AbstractMapBackedBeanStoreCBP {

  String remove() {
    return "removeAttribute(getNamingScheme().getKey(id));";
  }
}
