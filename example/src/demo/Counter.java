/*
 * Application-scoped bean: hello increments a call count and reports whether the manager field is
 * set.
 */
package demo;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.spi.BeanManager;

@ApplicationScoped
public class Counter {
  private int count;
  /** Not injected until it gets @Inject. */
  BeanManager manager;

  public String hello() {
    return "count=" + ++count + " manager=" + (manager != null);
  }
}
