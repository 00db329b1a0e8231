/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel.integration.util;

import org.zeroturnaround.javarebel.ClassBytecodeProcessor;

public class ClassLoaderLocalUtil {
  /** The stand-in's processors keep no state per class loader, so one instance serves them all. */
  public static ClassBytecodeProcessor bind(ClassBytecodeProcessor processor) {
    return processor;
  }
}
