/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestIntegrationFactory {
  private static final RequestIntegrationFactory INSTANCE = new RequestIntegrationFactory();
  final List<RequestListener> listeners = new CopyOnWriteArrayList<RequestListener>();

  public static RequestIntegrationFactory getInstance() {
    return INSTANCE;
  }

  public void addRequestListener(RequestListener listener) {
    listeners.add(listener);
  }
}
