/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReloaderFactory {
  private static final ReloaderFactory INSTANCE = new ReloaderFactory();
  final List<ClassEventListener> listeners = new CopyOnWriteArrayList<ClassEventListener>();

  public static ReloaderFactory getInstance() {
    return INSTANCE;
  }

  /** Kept in order of priority, highest first. */
  public synchronized void addClassReloadListener(ClassEventListener listener) {
    int i = 0;
    while (i < listeners.size() && listeners.get(i).priority() >= listener.priority())
      i++;
    listeners.add(i, listener);
  }
}
