/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

public interface ClassEventListener {
  void onClassEvent(int eventType, Class klass);

  int priority();
}
