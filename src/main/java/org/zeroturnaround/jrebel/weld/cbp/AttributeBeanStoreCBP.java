package org.zeroturnaround.jrebel.weld.cbp;

public class AttributeBeanStoreCBP extends AbstractMapBackedBeanStoreCBP {

  String remove() {
    return "beanStore.remove(id); removeAttribute(namingScheme.prefix(id));";
  }
}
