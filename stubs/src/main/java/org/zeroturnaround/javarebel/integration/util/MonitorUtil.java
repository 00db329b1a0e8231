/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel.integration.util;

public class MonitorUtil {
  /** Nothing to guard: the stand-in checks for changes only before a request. */
  public static void enter(String id) {
  }

  public static void exit(String id) {
  }
}
