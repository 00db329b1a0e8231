/* Stand-in for the host's SDK (see README). */
package org.zeroturnaround.javarebel.integration.util;

public class MonitorUtil {
  /** The stand-in checks for changes only before a request, never inside a monitored section, so it keeps no state. */
  public static void enter(String id) {
  }

  public static void exit(String id) {
  }
}
