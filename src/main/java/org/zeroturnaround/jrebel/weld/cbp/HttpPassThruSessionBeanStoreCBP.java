package org.zeroturnaround.jrebel.weld.cbp;

public class HttpPassThruSessionBeanStoreCBP extends AbstractAttributeBackedBeanStoreCBP {
  // removeAttribute skips the session while detached
  {
    // Appended to the parent's snippet, so the usual removal runs first.
    remove += "if(!attachedToSession)try{super.removeAttribute(getNamingScheme().getKey(id));}catch(IllegalStateException e){}";
  }
}
