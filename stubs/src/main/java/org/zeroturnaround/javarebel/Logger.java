/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

/** Logs to standard error; trace only when rebel.log.trace is true. */
public class Logger {
  private final String name;

  Logger(String name) {
    this.name = name;
  }

  public void trace(String message, Object... args) {
    if (Boolean.getBoolean("rebel.log.trace"))
      info(message, args);
  }

  public void info(String message, Object... args) {
    for (Object arg : args)
      message = message.replaceFirst("\\{\\}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
    System.err.println("[" + name + "] " + message);
  }

  public void warn(String message, Object... args) {
    info("WARN " + message, args);
  }

  public void error(Throwable t) {
    errorEcho("ERROR", t);
  }

  public void errorEcho(String message, Throwable t) {
    info(message);
    t.printStackTrace();
  }

  public StopWatch createStopWatch(String operation) {
    return null;
  }
}
