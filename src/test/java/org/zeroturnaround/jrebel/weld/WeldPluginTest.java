package org.zeroturnaround.jrebel.weld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;

import org.jboss.weld.JrWeldBootstrap;
import org.jboss.weld.bootstrap.WeldBootstrap;
import org.junit.Test;
import org.zeroturnaround.javarebel.ClassResourceSource;

/** Runs under the stand-in host, started with WeldPlugin and Weld 1.1.10 on the class path. */
public class WeldPluginTest {

  @Test
  public void hostPatchesWeldClassesAsTheyLoad() {
    assertTrue(JrWeldBootstrap.class.isAssignableFrom(WeldBootstrap.class));
  }

  @Test
  public void startsOnlyOnWeld1() {
    assertTrue(startsWith("org.jboss.weld.Container"));
    assertFalse(startsWith("org.jboss.weld.Container", "org.jboss.weld.bootstrap.ConcurrentBeanDeployer"));
    assertFalse(startsWith("org.jboss.weld.Container", "org.jboss.weld.Weld"));
  }

  private static boolean startsWith(final String... visible) {
    return new WeldPlugin().checkDependencies(null, new ClassResourceSource() {
      public URL getClassResource(String className) {
        return Arrays.asList(visible).contains(className) ? getClass().getResource("/") : null;
      }
    });
  }
}
