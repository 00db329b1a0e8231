/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel.integration.util;

import org.zeroturnaround.javarebel.ClassEventListener;

public class ClassEventListenerUtil {
  /** The listener runs with the context class loader of the thread that bound it. */
  public static ClassEventListener bindContextClassLoader(final ClassEventListener listener) {
    final ClassLoader bound = Thread.currentThread().getContextClassLoader();
    return new ClassEventListener() {
      public void onClassEvent(int eventType, Class klass) {
        ClassLoader previous = RequestListenerUtil.swap(bound);
        try {
          listener.onClassEvent(eventType, klass);
        } finally {
          RequestListenerUtil.swap(previous);
        }
      }

      public int priority() {
        return listener.priority();
      }
    };
  }
}
