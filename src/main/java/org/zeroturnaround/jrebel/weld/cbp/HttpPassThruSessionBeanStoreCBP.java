package org.zeroturnaround.jrebel.weld.cbp;

public class HttpPassThruSessionBeanStoreCBP extends AbstractMapBackedBeanStoreCBP {

  // removeAttribute reaches the session only while attached
  String remove() {
    return "String k = getNamingScheme().getKey(id); removeAttribute(k);"
        + " if (!attachedToSession) try { super.removeAttribute(k); } catch (IllegalStateException e) {}";
  }
}
