package org.zeroturnaround.jrebel.weld;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Scanner;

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
