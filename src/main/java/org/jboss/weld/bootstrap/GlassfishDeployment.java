/*
 * Added by GlassfishDeploymentImplCBP: __enter swaps the context class loader, __exit restores it.
 */
package org.jboss.weld.bootstrap;

public interface GlassfishDeployment {
  void __enter();

  void __exit();
}
