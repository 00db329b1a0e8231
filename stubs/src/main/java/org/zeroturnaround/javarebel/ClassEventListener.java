/* Stand-in for the host's SDK (see README). */
package org.zeroturnaround.javarebel;

public interface ClassEventListener {
  void onClassEvent(int eventType, Class klass);

  /** Listeners with a higher priority are notified first. */
  int priority();
}
