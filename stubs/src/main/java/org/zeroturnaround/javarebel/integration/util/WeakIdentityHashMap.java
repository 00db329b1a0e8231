/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel.integration.util;

import org.apache.commons.collections4.map.AbstractReferenceMap.ReferenceStrength;
import org.apache.commons.collections4.map.ReferenceIdentityMap;

/** Weak keys compared by identity, strong values. */
public class WeakIdentityHashMap extends ReferenceIdentityMap<Object, Object> {
  public WeakIdentityHashMap() {
    super(ReferenceStrength.WEAK, ReferenceStrength.HARD);
  }
}
