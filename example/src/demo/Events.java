package demo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.Extension;
import javax.enterprise.inject.spi.ProcessAnnotatedType;

/** Records the simple names of the classes whose ProcessAnnotatedType event it saw. */
public class Events implements Extension {
  /**
   * Static so HelloServlet can read it; synchronized because request threads read it while events
   * add to it.
   */
  static final Set<String> seen = Collections.synchronizedSet(new HashSet<String>());

  void processAnnotatedType(@Observes ProcessAnnotatedType<?> event) {
    seen.add(event.getAnnotatedType().getJavaClass().getSimpleName());
  }
}
