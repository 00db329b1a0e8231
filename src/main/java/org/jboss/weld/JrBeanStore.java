package org.jboss.weld;

/** Added to Weld's bean stores: removes one instance by its contextual id. */
public interface JrBeanStore {
  /**
   * The body comes from the remove snippet of AbstractMapBackedBeanStoreCBP or a subclass.
   */
  void jrRemove(String id);
}
