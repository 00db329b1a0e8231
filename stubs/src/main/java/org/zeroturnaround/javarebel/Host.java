/* Stand-in for the host agent (see README): starts the plugin, patches classes as they load, and
   before each request reloads changed class files and runs the listeners. */
package org.zeroturnaround.javarebel;

import java.io.File;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.file.Files;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Host implements ClassFileTransformer {
  private static final Logger log = LoggerFactory.getLogger("Host");
  private static Instrumentation instrumentation;
  /** Classes loaded from class files in folders: loader, name, file, last modified time. */
  private static final List<Object[]> classFiles = new CopyOnWriteArrayList<Object[]>();

  /** The agent's argument names the plugin class. */
  public static void premain(String pluginClass, Instrumentation inst) throws Exception {
    instrumentation = inst;
    final ClassLoader system = ClassLoader.getSystemClassLoader();
    Plugin plugin = (Plugin) Class.forName(pluginClass).newInstance();
    if (plugin.checkDependencies(system, new ClassResourceSource() {
      public URL getClassResource(String className) {
        return system.getResource(className.replace('.', '/') + ".class");
      }
    }))
      plugin.preinit();
    inst.addTransformer(new Host());
  }

  public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
    if (className == null)
      return null;
    String name = className.replace('/', '.');
    try {
      if (redefined == null && domain != null && domain.getCodeSource() != null) {
        File file = new File(domain.getCodeSource().getLocation().getPath(), className + ".class");
        if (file.isFile())
          classFiles.add(new Object[] { loader, name, file, file.lastModified() });
      }
      byte[] result = IntegrationFactory.getInstance().process(loader, name, bytes);
      return result == bytes ? null : result;
    } catch (Throwable t) {
      log.errorEcho("Failed to transform " + className, t);
      return null;
    }
  }

  /**
   * Called before each request: redefines the classes whose file changed, sends event 1 for each,
   * higher priority first, then runs the request listeners.
   */
  public static synchronized void beforeRequest() {
    List<Class<?>> changed = new ArrayList<Class<?>>();
    for (Object[] entry : classFiles) {
      File file = (File) entry[2];
      long time = file.lastModified();
      if (time == (Long) entry[3])
        continue;
      entry[3] = time;
      try {
        Class<?> klass = Class.forName((String) entry[1], false, (ClassLoader) entry[0]);
        instrumentation.redefineClasses(new ClassDefinition(klass, Files.readAllBytes(file.toPath())));
        changed.add(klass);
      } catch (Throwable t) {
        log.errorEcho("Failed to reload " + entry[1], t);
      }
    }
    for (Class<?> klass : changed)
      for (ClassEventListener listener : ReloaderFactory.getInstance().listeners)
        listener.onClassEvent(1, klass);
    for (RequestListener listener : RequestIntegrationFactory.getInstance().listeners)
      listener.beforeRequest();
  }
}
