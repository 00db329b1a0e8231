/*
 * Added to Weld contexts by AbstractContextCBP: lists, reads and removes instances by contextual
 * id, and schedules a cleanup.
 */
package org.jboss.weld;

import java.util.Iterator;

import org.jboss.weld.context.api.ContextualInstance;
import org.zeroturnaround.jrebel.weld.WeldReloader;

public interface JrContext {
  Iterator __contextualIdIterator();

  ContextualInstance __getBeanInstance(String id);

  void removeBeanInstance(String id);

  void jrScheduleForCleanup(WeldReloader reloader);
}
