/*
 * Tests the Weld integration as the host runs it. They check that WeldBootstrap gains
 * JrWeldBootstrap when it loads, that WeldReloader keeps reinitializing after a failure, and that
 * WeldPlugin's dependency check rejects a class set that includes ConcurrentBeanDeployer. They
 * also count the classes the registered processors change in each archived jar, and drive
 * GlassFish's patched archive and deployment classes. The helper versions builds a loader that
 * prefers the archived jars for resources, and patched reads each class of its first jar and
 * compares the processed bytes with the originals.
 */
package org.zeroturnaround.jrebel.weld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.jar.*;

import org.jboss.weld.JrWeldBootstrap;
import org.jboss.weld.bootstrap.GlassfishDeployment;
import org.jboss.weld.bootstrap.JrBeanDeploymentArchive;
import org.jboss.weld.bootstrap.WeldBootstrap;
import org.junit.Test;
import org.zeroturnaround.javarebel.ClassResourceSource;
import org.zeroturnaround.javarebel.IntegrationFactory;

/** Runs under the stand-in host with WeldPlugin, and Weld 1.1.10 on the class path. */
public class WeldPluginTest {

  @Test
  public void hostPatchesWeldClassesAsTheyLoad() {
    // Both classes are referenced directly, so this holds only if the registered processors added
    // JrWeldBootstrap to WeldBootstrap while the host loaded it.
    assertTrue(JrWeldBootstrap.class.isAssignableFrom(WeldBootstrap.class));
  }

  /** A reinitialization that threw does not stop the next one on the same thread. */
  @Test
  public void reinitializesAgainAfterAFailure() {
    // A one-element array lets the anonymous bootstrap below increment a counter that the test
    // reads afterwards.
    final int[] runs = new int[1];
    // Every class is reported as a bean class, and each reinitialization counts itself and then
    // throws.
    WeldReloader reloader = new WeldReloader(new WeldBootstrap() {
      public boolean jrHasBeanClass(Class c) {
        return true;
      }

      public void jrRescan() {
      }

      public void jrReinitialize() {
        runs[0]++;
        throw new IllegalStateException();
      }
    });
    // Two events in a row on one thread: if the first failure blocked later runs, runs[0] would
    // stay at 1.
    for (int i = 0; i < 2; i++)
      try {
        // Event type 1 is the one Host.beforeRequest sends for each redefined class.
        reloader.onClassEvent(1, getClass());
      } catch (IllegalStateException e) {
      }
    assertEquals(2, runs[0]);
  }

  @Test
  public void startsOnlyOnWeld1() {
    assertTrue(startsWith("org.jboss.weld.Container"));
    assertFalse(startsWith("org.jboss.weld.Container", "org.jboss.weld.bootstrap.ConcurrentBeanDeployer"));
  }

  /**
   * Calls checkDependencies with a null loader and a resource source that finds only the given
   * class names.
   */
  private static boolean startsWith(final String... visible) {
    return new WeldPlugin().checkDependencies(null, new ClassResourceSource() {
      public URL getClassResource(String className) {
        // A non-null URL marks a class as present, and the test class path root serves as one; any
        // other name gives null.
        return Arrays.asList(visible).contains(className) ? getClass().getResource("/") : null;
      }
    });
  }

  /** Every processor patches each version it targets, and each patch compiles. */
  @Test
  public void processorsPatchEveryVersion() throws Exception {
    // Each count is the number of class entries in the first jar whose bytes differ after
    // processing; any further jars are there so referenced classes can be resolved.
    assertEquals(28, patched(versions("weld-servlet-1.0.1-Final")));
    assertEquals(26, patched(versions("weld-core-1.1.5.Final")));
    assertEquals(25, patched(versions("weld-core-1.1.10.Final")));
    assertEquals(3, patched(versions("weld-integration-3.1.2.2", "glassfish-api-3.1.2.2", "container-common-3.1.2.2", "dol-3.1.2.2")));
    assertEquals(3, patched(versions("jboss-as-weld-7.2.0.Final", "jboss-vfs-3.1.0.Final", "jboss-modules-1.1.1.GA",
        "jandex-1.0.3.Final")));
    // The path resolves from target/versions to the host's own built jar.
    assertEquals(1, patched(versions("../../stubs/target/host")));
  }

  @Test
  public void glassfish() throws Exception {
    final ClassLoader loader = versions("weld-integration-3.1.2.2", "glassfish-api-3.1.2.2");
    // GlassFish's archive, loaded through the host, reports a changed beans.xml once
    File beansXml = File.createTempFile("beans", ".xml");
    // Loaded through the same loader so that the constructor lookup below matches its parameter
    // type.
    Class<?> context = loader.loadClass("org.glassfish.api.deployment.DeploymentContext");
    // The temporary file's URI is the archive's only beans.xml URL, and the deployment context is
    // null.
    Object archive = loader.loadClass("org.glassfish.weld.BeanDeploymentArchiveImpl").getConstructor(String.class, List.class, Set.class,
        Collection.class, context).newInstance("bda", Collections.emptyList(), Collections.singleton(beansXml.toURI()), Collections.emptyList(), null);
    BeansXmlMonitor monitor = ((JrBeanDeploymentArchive) archive).__getBeansXmlMonitor();
    // Two seconds later guarantees a timestamp different from the one first seen, even where file
    // times are kept to whole seconds.
    beansXml.setLastModified(beansXml.lastModified() + 2000);
    // The first check reports the change and the second, with no further change, reports none.
    assertEquals(Arrays.asList(true, false), Arrays.asList(monitor.isBeansXmlModified(), monitor.isBeansXmlModified()));

    // its deployment enters the application's class loader and leaves it
    Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
    unsafe.setAccessible(true);
    Class<?> deploymentClass = loader.loadClass("org.glassfish.weld.DeploymentImpl");
    // allocateInstance creates DeploymentImpl without running a constructor, so only the context
    // field set below is filled in.
    GlassfishDeployment deployment = (GlassfishDeployment) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(deploymentClass);
    Field field = deploymentClass.getDeclaredField("context");
    field.setAccessible(true);
    // Every method of the proxied DeploymentContext returns loader, so whichever method __enter
    // uses to find the application's class loader yields it.
    field.set(deployment, Proxy.newProxyInstance(loader, new Class<?>[] { context }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) {
        return loader;
      }
    }));
    // Saved so the test can check that __exit restores it.
    ClassLoader previous = Thread.currentThread().getContextClassLoader();
    deployment.__enter();
    assertSame(loader, Thread.currentThread().getContextClassLoader());
    deployment.__exit();
    assertSame(previous, Thread.currentThread().getContextClassLoader());
  }

  /** Counts the classes of the loader's first jar that the host's processors change. */
  private static int patched(URLClassLoader loader) throws IOException {
    int count = 0;
    for (Enumeration<JarEntry> e = new JarFile(loader.getURLs()[0].getPath()).entries(); e.hasMoreElements();) {
      String name = e.nextElement().getName();
      if (name.endsWith(".class")) {
        // getResourceAsStream goes through the overridden getResource, so these are the archived
        // bytes rather than the class path copy.
        Scanner in = new Scanner(loader.getResourceAsStream(name), "ISO-8859-1");
        // The \A delimiter makes the whole stream a single token, and ISO-8859-1 maps each byte to
        // one char and back unchanged.
        byte[] bytes = in.useDelimiter("\\A").next().getBytes("ISO-8859-1");
        // For example, org/jboss/weld/Container.class becomes org.jboss.weld.Container after the
        // six-character suffix is dropped.
        name = name.substring(0, name.length() - 6).replace('/', '.');
        count += Arrays.equals(bytes, IntegrationFactory.getInstance().process(loader, name, bytes)) ? 0 : 1;
      }
    }
    return count;
  }

  /** Reads class files from its own jars before the class path, which holds Weld 1.1.10. */
  private static URLClassLoader versions(String... jars) throws IOException {
    URL[] urls = new URL[jars.length];
    for (int i = 0; i < jars.length; i++)
      urls[i] = new File("target/versions", jars[i] + ".jar").toURI().toURL();
    return new URLClassLoader(urls) {
      @Override
      public URL getResource(String name) {
        // findResource searches only this loader's own jars; loadClass keeps the default
        // parent-first order, so only resource reads prefer them.
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
      }
    };
  }
}
