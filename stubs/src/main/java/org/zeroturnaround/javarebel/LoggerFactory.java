/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

public class LoggerFactory {
  public static Logger getLogger(String name) {
    return new Logger(name);
  }
}
