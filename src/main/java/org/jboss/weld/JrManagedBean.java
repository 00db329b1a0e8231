/*
 * Bean hooks that jrReinitialize calls: reinitialize on every bean first, then jrReinject.
 */
package org.jboss.weld;

public interface JrManagedBean {
  void reinitialize();

  boolean isDirty();

  void jrReinject();
}
