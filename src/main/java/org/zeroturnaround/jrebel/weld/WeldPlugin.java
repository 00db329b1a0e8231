/*
 * Registers processors with JRebel for Weld classes and for GlassFish and JBoss integration
 * classes, and reports fixed plugin metadata. preinit gets one Integration object and adds
 * processors keyed by fully qualified class names, either one name or a group of names sharing a
 * single processor instance. The Weld core registrations pass this plugin's own class loader. The
 * GlassFish and JBoss ones use the overload without a loader and wrap each processor in
 * ClassLoaderLocalUtil.bind and then WeakUtil.weak. checkDependencies decides from class resource
 * presence alone whether the plugin applies to a given class path.
 */
package org.zeroturnaround.jrebel.weld;

import org.zeroturnaround.javarebel.ClassResourceSource;
import org.zeroturnaround.javarebel.ConfigurationFactory;
import org.zeroturnaround.javarebel.Integration;
import org.zeroturnaround.javarebel.IntegrationFactory;
import org.zeroturnaround.javarebel.Plugin;
import org.zeroturnaround.javarebel.integration.util.ClassLoaderLocalUtil;
import org.zeroturnaround.javarebel.integration.util.WeakUtil;
import org.zeroturnaround.jrebel.weld.cbp.AbstractAttributeBackedBeanStoreCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractBeanCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractBeanDeployerCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractClassBeanCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractContextCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractInjectorCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractMapBackedBeanStoreCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractMapContextCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractWeldAnnotatedBaseCBP;
import org.zeroturnaround.jrebel.weld.cbp.AbstractWeldAnnotatedCBP;
import org.zeroturnaround.jrebel.weld.cbp.AfterBeanDiscoveryImplCBP;
import org.zeroturnaround.jrebel.weld.cbp.AttributeBeanStoreCBP;
import org.zeroturnaround.jrebel.weld.cbp.BeanDeployerCBP;
import org.zeroturnaround.jrebel.weld.cbp.BeanDeploymentCBP;
import org.zeroturnaround.jrebel.weld.cbp.BeanManagerImplCBP;
import org.zeroturnaround.jrebel.weld.cbp.BeansClosureCBP;
import org.zeroturnaround.jrebel.weld.cbp.HttpPassThruSessionBeanStoreCBP;
import org.zeroturnaround.jrebel.weld.cbp.ManagedBeanCBP;
import org.zeroturnaround.jrebel.weld.cbp.ManagedBeanInjectionTargetCBP;
import org.zeroturnaround.jrebel.weld.cbp.ProxyFactoryCBP;
import org.zeroturnaround.jrebel.weld.cbp.TypeInitializingAbstractBeanCBP;
import org.zeroturnaround.jrebel.weld.cbp.URLScannerCBP;
import org.zeroturnaround.jrebel.weld.cbp.WebAppBeanDeploymentArchiveCBP;
import org.zeroturnaround.jrebel.weld.cbp.WeldAnnotationImplCBP;
import org.zeroturnaround.jrebel.weld.cbp.WeldAnnotationProcessorCBP;
import org.zeroturnaround.jrebel.weld.cbp.WeldBootstrapCBP;
import org.zeroturnaround.jrebel.weld.cbp.WeldClassImplCBP;
import org.zeroturnaround.jrebel.weld.glassfish.cbp.GlassfishBeanDeploymentArchiveCBP;
import org.zeroturnaround.jrebel.weld.glassfish.cbp.GlassfishDeploymentImplCBP;
import org.zeroturnaround.jrebel.weld.glassfish.cbp.GlassfishInjectionServicesImplCBP;
import org.zeroturnaround.jrebel.weld.jboss.cbp.BeanArchiveProcessorCBP;
import org.zeroturnaround.jrebel.weld.jboss.cbp.ExternalBeanArchiveProcessorCBP;
import org.zeroturnaround.jrebel.weld.jboss.cbp.JBossSessionObjectReferenceCBP;
import org.zeroturnaround.jrebel.weld.jboss.cbp.JbossBeanDeploymentArchiveCBP;

/**
 * Holds no state, so each call is independent of the others and of call order.
 */
public class WeldPlugin implements Plugin {

    /**
     * Works only with class names as strings and loads no Weld class itself, so it can run before
     * Weld is on any class path.
     */
    public void preinit() {
        // The loader taken here is the one that loaded this plugin, not the application's; every
        // Weld core registration below is tied to it.
        ClassLoader cl = WeldPlugin.class.getClassLoader();
        // Every registration below goes to the instance returned by
        // IntegrationFactory.getInstance().
        Integration integration = IntegrationFactory.getInstance();

        // One processor instance serves three Weld bean classes. AbstractClassBean is also
        // registered again a few lines down with its own processor, so that class has two
        // registrations.
        integration.addIntegrationProcessor(cl, new String[] { "org.jboss.weld.bean.AbstractClassBean", "org.jboss.weld.bean.AbstractProducerBean", "org.jboss.weld.bean.DisposalMethod" },
                new TypeInitializingAbstractBeanCBP());

        // From here on, each Weld core class gets a fresh processor instance on its own line,
        // unless a String array groups several names.
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bean.AbstractBean", new AbstractBeanCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bean.AbstractClassBean", new AbstractClassBeanCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bean.ManagedBean", new ManagedBeanCBP());
        // Six introspector classes share one processor instance. Their common base
        // AbstractWeldAnnotated is registered separately on the next line with a different
        // processor.
        integration.addIntegrationProcessor(cl, new String[] { "org.jboss.weld.introspector.jlr.WeldParameterImpl", "org.jboss.weld.introspector.jlr.AbstractWeldMember",
                "org.jboss.weld.introspector.jlr.AbstractWeldCallable", "org.jboss.weld.introspector.jlr.WeldConstructorImpl", "org.jboss.weld.introspector.jlr.WeldMethodImpl",
                "org.jboss.weld.introspector.jlr.WeldFieldImpl" }, new AbstractWeldAnnotatedBaseCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.introspector.jlr.AbstractWeldAnnotated", new AbstractWeldAnnotatedCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.introspector.jlr.WeldClassImpl", new WeldClassImplCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.introspector.jlr.WeldAnnotationImpl", new WeldAnnotationImplCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.environment.tomcat.WeldAnnotationProcessor", new WeldAnnotationProcessorCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.environment.servlet.inject.AbstractInjector", new AbstractInjectorCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bootstrap.WeldBootstrap", new WeldBootstrapCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.manager.BeanManagerImpl", new BeanManagerImplCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.context.AbstractContext", new AbstractContextCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.environment.servlet.deployment.WebAppBeanDeploymentArchive", new WebAppBeanDeploymentArchiveCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.environment.servlet.deployment.URLScanner", new URLScannerCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.context.beanstore.AttributeBeanStore", new AttributeBeanStoreCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.context.AbstractMapContext", new AbstractMapContextCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.context.beanstore.AbstractAttributeBackedBeanStore", new AbstractAttributeBackedBeanStoreCBP());
        // Two fully qualified names for AbstractMapBackedBeanStore, in different packages, share
        // one processor, so whichever of them is loaded gets the same handling.
        integration.addIntegrationProcessor(cl, new String[] { "org.jboss.weld.context.api.helpers.AbstractMapBackedBeanStore", "org.jboss.weld.context.beanstore.AbstractMapBackedBeanStore" },
                new AbstractMapBackedBeanStoreCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.servlet.HttpPassThruSessionBeanStore", new HttpPassThruSessionBeanStoreCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bootstrap.BeanDeployment", new BeanDeploymentCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bean.proxy.ProxyFactory", new ProxyFactoryCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bootstrap.BeanDeployer", new BeanDeployerCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bootstrap.events.AfterBeanDiscoveryImpl", new AfterBeanDiscoveryImplCBP());
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bootstrap.AbstractBeanDeployer", new AbstractBeanDeployerCBP());
        // The $ is the Java binary name of ManagedBeanInjectionTarget, a class nested in
        // ManagedBean, which is the form a nested class is loaded under.
        integration.addIntegrationProcessor(cl, "org.jboss.weld.bean.ManagedBean$ManagedBeanInjectionTarget", new ManagedBeanInjectionTargetCBP());

        // These registrations omit the plugin class loader, and each processor is wrapped twice,
        // bind first and weak outside it, before being handed to the Integration.
        integration.addIntegrationProcessor("org.glassfish.weld.BeanDeploymentArchiveImpl", WeakUtil.weak(ClassLoaderLocalUtil.bind(new GlassfishBeanDeploymentArchiveCBP())));
        integration.addIntegrationProcessor("org.glassfish.weld.services.InjectionServicesImpl", WeakUtil.weak(ClassLoaderLocalUtil.bind(new GlassfishInjectionServicesImplCBP())));
        integration.addIntegrationProcessor("org.glassfish.weld.DeploymentImpl", WeakUtil.weak(ClassLoaderLocalUtil.bind(new GlassfishDeploymentImplCBP())));

        // Uses the String array overload with a single name, while its neighbours pass a plain
        // string.
        integration.addIntegrationProcessor(new String[] { "org.jboss.as.weld.deployment.BeanDeploymentArchiveImpl" }, WeakUtil.weak(ClassLoaderLocalUtil.bind(new JbossBeanDeploymentArchiveCBP())));
        integration.addIntegrationProcessor("org.jboss.as.weld.deployment.processors.BeanArchiveProcessor", WeakUtil.weak(ClassLoaderLocalUtil.bind(new BeanArchiveProcessorCBP())));
        integration.addIntegrationProcessor("org.jboss.as.weld.deployment.processors.ExternalBeanArchiveProcessor", WeakUtil.weak(ClassLoaderLocalUtil.bind(new ExternalBeanArchiveProcessorCBP())));

        // Although its package is org.jboss.weld, this class is registered the same loader-free,
        // wrapped way as the container classes above.
        integration.addIntegrationProcessor("org.jboss.weld.integration.ejb.JBossSessionObjectReference", WeakUtil.weak(ClassLoaderLocalUtil.bind(new JBossSessionObjectReferenceCBP())));

        // The BeansClosure processor is added only when rebel.enable_test_hacks reads true;
        // otherwise this plugin registers nothing for that class.
        if (ConfigurationFactory.getInstance().getBoolean("rebel.enable_test_hacks")) {
            integration.addIntegrationProcessor(cl, "org.jboss.weld.util.BeansClosure", new BeansClosureCBP());
        }
    }

    /**
     * Only the ClassResourceSource is consulted.
     */
    public boolean checkDependencies(ClassLoader cl, ClassResourceSource crs) {
        // True only when org.jboss.weld.Container is present and neither org.jboss.weld.Weld nor
        // org.jboss.weld.bootstrap.ConcurrentBeanDeployer is. For example, Container alone gives
        // true, while Container plus ConcurrentBeanDeployer gives false.
        return crs.getClassResource("org.jboss.weld.Container") != null
                && (crs.getClassResource("org.jboss.weld.Weld") == null && crs.getClassResource("org.jboss.weld.bootstrap.ConcurrentBeanDeployer") == null);
    }

    /**
     * No author is supplied, so null is returned rather than an empty string.
     */
    public String getAuthor() {
        return null;
    }

    /**
     * The text is an HTML li element, not plain text, so it keeps its markup wherever it is shown.
     */
    public String getDescription() {
        return "<li>Refreshes Weld class metadata and wires changed dependencies on class change.</li>";
    }

    /**
     * A fixed identifier, kept distinct from the display name returned by getName.
     */
    public String getId() {
        return "weld_plugin";
    }

    public String getName() {
        return "Weld plugin";
    }

    public String getWebsite() {
        return null;
    }

    /**
     * The supported range and the tested version are fixed literals; neither is compared with the
     * Weld actually present, which checkDependencies judges only by which classes exist.
     */
    public String getSupportedVersions() {
        return "1.x+";
    }

    public String getTestedVersions() {
        return "1.0.1";
    }
}
