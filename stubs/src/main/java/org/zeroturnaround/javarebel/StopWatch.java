/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

public class StopWatch {
  public void stop() {
  }
}
