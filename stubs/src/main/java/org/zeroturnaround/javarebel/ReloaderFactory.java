/* Stand-in for the host's SDK (see README). */
package org.zeroturnaround.javarebel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReloaderFactory {
  private static final ReloaderFactory INSTANCE = new ReloaderFactory();
  final List<ClassEventListener> listeners = new CopyOnWriteArrayList<ClassEventListener>();

  public static ReloaderFactory getInstance() {
    return INSTANCE;
  }

  public void addClassReloadListener(ClassEventListener listener) {
    listeners.add(listener);
  }
}
