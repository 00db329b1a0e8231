// Stand-in for JBoss AS 6's class, which no registry serves: only what JBossSessionObjectReferenceCBP touches.
package org.jboss.weld.integration.ejb;

public class JBossSessionObjectReference {
  java.util.Map jndiNames, references;

  public Object getBusinessObject(Class type) {
    return references.get(type);
  }
}
