/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

public interface Plugin {
  boolean checkDependencies(ClassLoader cl, ClassResourceSource crs);

  void preinit();
}
