/*
 * Added to WeldBootstrap by WeldBootstrapCBP: deployment and context lookup, bean-class check,
 * rescan and reinitialization.
 */
package org.jboss.weld;

import java.util.Collection;

import javax.enterprise.context.spi.Context;

import org.jboss.weld.bootstrap.spi.Deployment;

public interface JrWeldBootstrap {
  boolean jrHasBeanClass(Class klass);

  Deployment jrGetDeployment();

  Collection<Context> jrGetContexts();

  void jrRescan();

  void jrReinitialize();
}
