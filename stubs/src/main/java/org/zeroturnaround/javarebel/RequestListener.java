/* Stand-in for the host's SDK (see README). */
package org.zeroturnaround.javarebel;

public interface RequestListener {
  void beforeRequest();

  void requestFinally();
}
