/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

import java.util.ArrayList;
import java.util.List;

public class Integration {
  /** Class name, class loader, processor. */
  private final List<Object[]> processors = new ArrayList<Object[]>();

  /** A processor registered with a class loader applies to classes defined by it or its descendants. */
  public synchronized void addIntegrationProcessor(ClassLoader cl, String[] classNames, ClassBytecodeProcessor processor) {
    for (String name : classNames)
      processors.add(new Object[] { name, cl, processor });
  }

  public void addIntegrationProcessor(ClassLoader cl, String className, ClassBytecodeProcessor processor) {
    addIntegrationProcessor(cl, new String[] { className }, processor);
  }

  public void addIntegrationProcessor(String[] classNames, ClassBytecodeProcessor processor) {
    addIntegrationProcessor(null, classNames, processor);
  }

  public void addIntegrationProcessor(String className, ClassBytecodeProcessor processor) {
    addIntegrationProcessor(null, new String[] { className }, processor);
  }

  public byte[] process(ClassLoader cl, String className, byte[] bytecode) {
    for (Object[] entry : processors)
      if (entry[0].equals(className) && appliesTo((ClassLoader) entry[1], cl))
        bytecode = ((ClassBytecodeProcessor) entry[2]).process(cl, className, bytecode);
    return bytecode;
  }

  private static boolean appliesTo(ClassLoader registered, ClassLoader cl) {
    while (cl != registered && cl != null)
      cl = cl.getParent();
    return cl == registered;
  }
}
