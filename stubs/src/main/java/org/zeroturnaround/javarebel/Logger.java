/* Stand-in for the host's SDK (see README). */
package org.zeroturnaround.javarebel;

/** Logs to standard error; trace only when rebel.log.trace is true. */
public class Logger {
  private static final boolean TRACE = Boolean.getBoolean("rebel.log.trace");
  private final String name;

  Logger(String name) {
    this.name = name;
  }

  public void trace(String message, Object... args) {
    if (TRACE)
      log("TRACE", message, args);
  }

  public void info(String message, Object... args) {
    log("INFO", message, args);
  }

  public void warn(String message, Object... args) {
    log("WARN", message, args);
  }

  public void error(Throwable t) {
    errorEcho("", t);
  }

  public void errorEcho(String message, Throwable t) {
    log("ERROR", message);
    t.printStackTrace();
  }

  public StopWatch createStopWatch(String operation) {
    return null;
  }

  private void log(String level, String message, Object... args) {
    for (Object arg : args)
      message = message.replaceFirst("\\{\\}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
    System.err.println("[" + name + "] " + level + " " + message);
  }
}
