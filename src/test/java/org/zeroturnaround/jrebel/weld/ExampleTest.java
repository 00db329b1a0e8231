/*
 * Runs the example webapp in a separate host JVM with the agent, then checks the servlet's
 * one-line response after edits a user would make: recompiling example sources into
 * WEB-INF/classes or bumping beans.xml's timestamp. Each test gets a fresh copy, port and cookie
 * store; the expected numbers count Counter calls and Visit instances across requests.
 */
package org.zeroturnaround.jrebel.weld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

/** Each test serves a copy of the example webapp under the host, as the README starts it. */
public class ExampleTest {
  private static final String DEFAULTS = "-Drebel.log.trace=false";
  private File webapp;
  private Process host;
  private String url;

  @After
  public void stop() {
    host.destroy();
  }

  @Test
  public void classChangesReachLiveInstances() throws Exception {
    // count=1 is Counter's first call; manager and other are false because neither field carries
    // @Inject yet.
    assertEquals("count=1 manager=false visit=2 other=false", start(DEFAULTS));
    injectCounterManager();
    compile("demo/HelloServlet", example("demo/HelloServlet").replace("Counter other;", "@Inject Counter other;"));
    // the application-scoped instance keeps its state, the session-scoped one is new
    assertEquals("count=2 manager=true visit=3 other=true", get(""));
  }

  @Test
  public void disabledDelayedReloadKeepsSessionInstances() throws Exception {
    // Only Counter is recompiled: it keeps its count and gains its manager, while the session's
    // Visit stays at 2 with delayed reload disabled.
    start("-Drebel.weld.disable_delayed_reload=true");
    injectCounterManager();
    assertEquals("count=2 manager=true visit=2 other=false", get(""));
  }

  @Test
  public void beansXmlChangeDropsDeploymentInstancesOnce() throws Exception {
    start(DEFAULTS);
    touchBeansXml();
    // The first request after the timestamp change sees a fresh Counter and Visit; the second
    // keeps both, so the reset happens once.
    assertEquals("count=1 manager=false visit=3 other=false", get(""));
    assertEquals("count=2 manager=false visit=3 other=false", get(""));
  }

  @Test
  public void rescanDeploysNewBeanClasses() throws Exception {
    assertEquals("beans=1 seen=true", addBeanClass(DEFAULTS));
  }

  @Test
  public void noRescanWithBeanAddOff() throws Exception {
    assertEquals("beans=0 seen=false", addBeanClass("-Drebel.weld.bean_add=false"));
  }

  @Test
  public void noEventsToExtensionsWithRefireEventsOff() throws Exception {
    assertEquals("beans=1 seen=false", addBeanClass("-Drebel.weld.refire_events=false"));
  }

  /**
   * Compiles a new named bean, asserts that it is unknown before the beans.xml bump, and
   * afterwards returns the beans= and seen= part of the response.
   */
  private String addBeanClass(String setting) throws Exception {
    start(setting);
    compile("demo/Extra", "package demo; @javax.inject.Named(\"Extra\") public class Extra {}");
    assertTrue(get("?name=Extra").endsWith("beans=0 seen=false"));
    touchBeansXml();
    String out = get("?name=Extra");
    return out.substring(out.indexOf("beans="));
  }

  /** Starts the host on a copy of the webapp; returns the first response. */
  private String start(String setting) throws Exception {
    webapp = Files.createTempDirectory("webapp").toFile();
    new ProcessBuilder("cp", "-r", "target/webapp/.", webapp.getPath()).start().waitFor();
    // A new cookie manager for each start gives each test its own session, carried across its get
    // calls.
    CookieHandler.setDefault(new CookieManager());
    ServerSocket socket = new ServerSocket(0);
    url = "http://localhost:" + socket.getLocalPort() + "/";
    socket.close();
    host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-javaagent:stubs/target/host.jar=" + WeldPlugin.class.getName(),
        "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-Dport=" + socket.getLocalPort(), setting, "-cp", System.getProperty("java.class.path"),
        "org.zeroturnaround.javarebel.JettyHost", webapp.getPath()).inheritIO().start();
    // Polls every 100 ms; after 601 failed attempts, about 60 s, the last connection error is
    // rethrown.
    for (int i = 0;; i++) {
      try {
        return get("");
      } catch (IOException e) {
        if (i == 600)
          throw e;
        Thread.sleep(100);
      }
    }
  }

  private String get(String query) throws IOException {
    // The \A delimiter makes next return the whole body; trim removes println's line end.
    return new Scanner(new URL(url + query).openStream(), "UTF-8").useDelimiter("\\A").next().trim();
  }

  private static String example(String name) throws IOException {
    return new String(Files.readAllBytes(Paths.get("example/src/" + name + ".java")), "UTF-8");
  }

  private void injectCounterManager() throws IOException {
    compile("demo/Counter", example("demo/Counter").replace("BeanManager manager;", "@javax.inject.Inject BeanManager manager;"));
  }

  /** Compiles a source into the webapp's classes, as a user would. */
  private void compile(String name, String text) throws IOException {
    File source = new File(webapp + "-src/" + name + ".java");
    source.getParentFile().mkdirs();
    Files.write(source.toPath(), text.getBytes("UTF-8"));
    String classes = webapp + "/WEB-INF/classes";
    // Compiles against the test class path plus the webapp's classes, so edited sources can use
    // other example classes; a nonzero result fails the test.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes, "-cp",
        System.getProperty("java.class.path") + File.pathSeparator + classes, source.getPath()));
  }

  private void touchBeansXml() {
    File beansXml = new File(webapp, "WEB-INF/beans.xml");
    // Pushing lastModified 2000 ms ahead changes only the timestamp, which BeansXmlMonitor
    // compares on its next check.
    beansXml.setLastModified(beansXml.lastModified() + 2000);
  }
}
