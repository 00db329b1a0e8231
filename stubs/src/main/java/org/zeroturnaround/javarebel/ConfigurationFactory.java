/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

/** The configuration is read from system properties. */
public class ConfigurationFactory {
  private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();

  public static ConfigurationFactory getInstance() {
    return INSTANCE;
  }

  public String getProperty(String key) {
    return System.getProperty(key);
  }

  public boolean getBoolean(String key) {
    return Boolean.getBoolean(key);
  }

  public int getCheckInterval() {
    return Integer.getInteger("rebel.check_interval", 0);
  }
}
