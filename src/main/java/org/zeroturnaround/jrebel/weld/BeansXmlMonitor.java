package org.zeroturnaround.jrebel.weld;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Watches the beans.xml files of an archive, but not one in a jar: jars change only on redeploy. */
public class BeansXmlMonitor {

  private final Map<File, Long> files = new HashMap<File, Long>();

  public BeansXmlMonitor() {
  }

  public BeansXmlMonitor(Iterable<?> locations) {
    for (Object location : locations)
      add(location);
  }

  /** A URL, URI or File. */
  public synchronized void add(Object location) {
    try {
      URI uri = location instanceof URL ? ((URL) location).toURI() : location instanceof URI ? (URI) location : null;
      // A jar: URI makes new File throw, and a non-File throws ClassCastException; both end in the
      // catch.
      File file = uri != null ? new File(uri) : (File) location;
      files.put(file, file.lastModified());
    } catch (Exception e) {
      // not a file
    }
  }

  /** True once for each change of any of the files. */
  public synchronized boolean isBeansXmlModified() {
    boolean modified = false;
    for (Map.Entry<File, Long> e : files.entrySet()) {
      long time = e.getKey().lastModified();
      // setValue returns the stored time, so a change counts once; the loop still updates every
      // entry.
      modified |= e.setValue(time) != time;
    }
    return modified;
  }
}
