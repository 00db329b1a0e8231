package org.zeroturnaround.jrebel.weld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.jboss.weld.bootstrap.GlassfishDeployment;
import org.jboss.weld.bootstrap.JrBeanDeploymentArchive;

import org.junit.Test;
import org.zeroturnaround.javarebel.IntegrationFactory;

/**
* Runs the processors whose targets do not run here through the host's processor path on the real
* classes of the versions they target (copied to target/versions by the build), so each patch is
* compiled against them.
*/
public class VersionsTest {

  @Test
  public void weld10() throws Exception {
    assertPatched(versions("weld-servlet-1.0.1-Final.jar"), "org.jboss.weld.context.AbstractMapContext",
        "org.jboss.weld.context.beanstore.AbstractAttributeBackedBeanStore", "org.jboss.weld.context.api.helpers.AbstractMapBackedBeanStore",
        "org.jboss.weld.servlet.HttpPassThruSessionBeanStore", "org.jboss.weld.environment.servlet.deployment.WebAppBeanDeploymentArchive",
        "org.jboss.weld.environment.servlet.deployment.URLScanner", "org.jboss.weld.environment.tomcat.WeldAnnotationProcessor");
  }

  @Test
  public void weld11() throws Exception {
    assertPatched(getClass().getClassLoader(), "org.jboss.weld.bean.proxy.ProxyFactory");
    assertPatched(versions("weld-core-1.1.5.Final.jar"), "org.jboss.weld.util.BeansClosure");
  }

  @Test
  public void glassfish() throws Exception {
    ClassLoader loader = versions("weld-integration-3.1.2.2.jar", "glassfish-api-3.1.2.2.jar", "container-common-3.1.2.2.jar", "dol-3.1.2.2.jar");
    assertPatched(loader, "org.glassfish.weld.BeanDeploymentArchiveImpl", "org.glassfish.weld.DeploymentImpl", "org.glassfish.weld.services.InjectionServicesImpl");
    // the archive, loaded here through the host, watches its beans.xml
    File beansXml = File.createTempFile("beans", ".xml");
    Class<?> context = loader.loadClass("org.glassfish.api.deployment.DeploymentContext");
    Object archive = loader.loadClass("org.glassfish.weld.BeanDeploymentArchiveImpl").getConstructor(String.class, List.class, Set.class, Collection.class, context)
        .newInstance("bda", new ArrayList<Object>(), Collections.singleton(beansXml.toURI()), Collections.emptySet(), null);
    BeansXmlMonitor monitor = ((JrBeanDeploymentArchive) archive).__getBeansXmlMonitor();
    beansXml.setLastModified(beansXml.lastModified() + 2000);
    assertEquals(Arrays.asList(true, false), Arrays.asList(monitor.isBeansXmlModified(), monitor.isBeansXmlModified()));
    // the deployment enters its application's class loader and leaves it
    Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
    unsafe.setAccessible(true);
    Class<?> deploymentClass = loader.loadClass("org.glassfish.weld.DeploymentImpl");
    GlassfishDeployment deployment = (GlassfishDeployment) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(deploymentClass);
    final ClassLoader application = new URLClassLoader(new URL[0]);
    Field field = deploymentClass.getDeclaredField("context");
    field.setAccessible(true);
    field.set(deployment, Proxy.newProxyInstance(loader, new Class<?>[] { context }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) {
        return application;
      }
    }));
    ClassLoader previous = Thread.currentThread().getContextClassLoader();
    deployment.__enter();
    assertSame(application, Thread.currentThread().getContextClassLoader());
    deployment.__exit();
    assertSame(previous, Thread.currentThread().getContextClassLoader());
  }

  @Test
  public void jboss() throws Exception {
    ClassLoader loader = versions("jboss-as-weld-7.2.0.Final.jar", "jboss-as-server-7.2.0.Final.jar", "jboss-vfs-3.1.0.Final.jar",
        "jboss-modules-1.1.1.GA.jar", "jandex-1.0.3.Final.jar");
    assertPatched(loader, "org.jboss.as.weld.deployment.BeanDeploymentArchiveImpl", "org.jboss.as.weld.deployment.processors.BeanArchiveProcessor",
        "org.jboss.as.weld.deployment.processors.ExternalBeanArchiveProcessor");
    assertPatched(getClass().getClassLoader(), "org.jboss.weld.integration.ejb.JBossSessionObjectReference");
  }

  private static void assertPatched(ClassLoader loader, String... classNames) throws IOException {
    for (String name : classNames) {
      InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class");
      byte[] bytes = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next().getBytes("ISO-8859-1");
      in.close();
      assertFalse(name, Arrays.equals(bytes, IntegrationFactory.getInstance().process(loader, name, bytes)));
    }
  }

  /** Prefers its own jars to the class path, which holds Weld 1.1.10. */
  private static ClassLoader versions(String... jars) throws IOException {
    URL[] urls = new URL[jars.length];
    for (int i = 0; i < jars.length; i++)
      urls[i] = new File("target/versions", jars[i]).toURI().toURL();
    return new URLClassLoader(urls) {
      @Override
      public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
      }

      @Override
      protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> loaded = findLoadedClass(name);
        try {
          return loaded != null ? loaded : findClass(name);
        } catch (ClassNotFoundException e) {
          return super.loadClass(name, resolve);
        }
      }
    };
  }
}
