/* Stand-in for the host's SDK (see README). */
package org.zeroturnaround.javarebel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Integration {
  private final Map<String, List<Object[]>> processors = new HashMap<String, List<Object[]>>();

  /** A processor registered with a class loader applies to classes defined by it or its descendants. */
  public synchronized void addIntegrationProcessor(ClassLoader cl, String[] classNames, ClassBytecodeProcessor processor) {
    for (String name : classNames) {
      if (!processors.containsKey(name))
        processors.put(name, new ArrayList<Object[]>());
      processors.get(name).add(new Object[] { cl, processor });
    }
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

  /** Runs the processors registered for the class, in the order of registration. */
  public byte[] process(ClassLoader cl, String className, byte[] bytecode) {
    List<Object[]> list = processors.get(className);
    if (list != null)
      for (Object[] entry : list)
        if (appliesTo((ClassLoader) entry[0], cl))
          bytecode = ((ClassBytecodeProcessor) entry[1]).process(cl, className, bytecode);
    return bytecode;
  }

  private static boolean appliesTo(ClassLoader registered, ClassLoader cl) {
    while (cl != registered && cl != null)
      cl = cl.getParent();
    return cl == registered;
  }
}
