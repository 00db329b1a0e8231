/* Stand-in for the host's SDK (see README). */
package org.zeroturnaround.javarebel;

/** The stand-in times nothing: Logger.createStopWatch returns none. */
public class StopWatch {
  public void stop() {
  }
}
