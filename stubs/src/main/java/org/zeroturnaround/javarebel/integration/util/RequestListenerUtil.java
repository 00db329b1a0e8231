/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel.integration.util;

import org.zeroturnaround.javarebel.RequestListener;

public class RequestListenerUtil {
  /** beforeRequest runs with the context class loader of the thread that bound the listener. */
  public static RequestListener bindContextClassLoader(final RequestListener listener) {
    final ClassLoader bound = Thread.currentThread().getContextClassLoader();
    return new RequestListener() {
      public void beforeRequest() {
        ClassLoader previous = swap(bound);
        try {
          listener.beforeRequest();
        } finally {
          swap(previous);
        }
      }
    };
  }

  static ClassLoader swap(ClassLoader cl) {
    ClassLoader previous = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(cl);
    return previous;
  }
}
