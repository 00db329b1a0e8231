/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel.integration.util;

import org.zeroturnaround.javarebel.ClassBytecodeProcessor;

public class WeakUtil {
  /** The stand-in keeps processors for the life of the JVM, so there is nothing to weaken. */
  public static ClassBytecodeProcessor weak(ClassBytecodeProcessor processor) {
    return processor;
  }
}
