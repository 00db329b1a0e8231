/*
 * Context patch for map-backed contexts, iterating the store's getContextualIds.
 */
package org.zeroturnaround.jrebel.weld.cbp;

public class AbstractMapContextCBP extends AbstractContextCBP {
  {
    ids = ".getContextualIds()";
  }
}
