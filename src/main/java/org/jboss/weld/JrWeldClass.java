package org.jboss.weld;

/** Added to WeldClassImpl by WeldClassImplCBP: refreshes the cached metadata from the reloaded class. */
public interface JrWeldClass {
  /**
   * Returns at once when __jrCt is null, as for extension-supplied types.
   */
  void __jrRefresh();
}
