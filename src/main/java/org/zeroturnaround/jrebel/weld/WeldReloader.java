/*
 * Reloads Weld bean definitions when classes are reloaded and before requests are served. When a
 * reloaded class is one the bootstrap reports as a bean class, it goes into a per-thread queue,
 * and the first such event on a thread calls reloadBeanDefinitions. That call optionally rescans
 * the deployment and then reinitializes the bootstrap; events arriving on that thread during the
 * reload are only appended to the queue. Before a request, once the check interval has elapsed or
 * a delayed reinitialization is pending, each archive's beans.xml monitor is polled. On a change,
 * a rescan runs and JrContexts are scheduled for cleanup with this object, and cleanUpContext
 * drops instances of known bean classes. The shared lastCheck throttles rescans across threads,
 * and a static thread-local flag stops nested reloads on one thread.
 */
package org.zeroturnaround.jrebel.weld;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.Context;
import javax.enterprise.context.spi.Contextual;
import javax.enterprise.inject.spi.Bean;

import org.jboss.weld.JrContext;
import org.jboss.weld.JrWeldBootstrap;
import org.jboss.weld.bootstrap.GlassfishDeployment;
import org.jboss.weld.bootstrap.JrBeanDeploymentArchive;
import org.jboss.weld.bootstrap.WeldBootstrap;
import org.jboss.weld.bootstrap.spi.BeanDeploymentArchive;
import org.jboss.weld.bootstrap.spi.Deployment;
import org.jboss.weld.context.ForwardingContextual;
import org.jboss.weld.context.api.ContextualInstance;
import org.jboss.weld.serialization.spi.helpers.SerializableContextual;
import org.zeroturnaround.javarebel.ClassEventListener;
import org.zeroturnaround.javarebel.ConfigurationFactory;
import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.ReloaderFactory;
import org.zeroturnaround.javarebel.RequestIntegrationFactory;
import org.zeroturnaround.javarebel.RequestListener;
import org.zeroturnaround.javarebel.StopWatch;
import org.zeroturnaround.javarebel.integration.util.ClassEventListenerUtil;
import org.zeroturnaround.javarebel.integration.util.MonitorUtil;
import org.zeroturnaround.javarebel.integration.util.RequestListenerUtil;

/**
 * Implements both listener interfaces, so one instance reacts to class events and to requests;
 * every Weld call goes through the JrWeldBootstrap cast in getBootstrap.
 */
public class WeldReloader implements RequestListener, ClassEventListener {

    private static final String BEAN_ADD_KEY = "rebel.weld.bean_add";
    private static final String REFIRE_EVENTS_KEY = "rebel.weld.refire_events";
    private static final String DISABLE_DELAYED_RELOAD_KEY = "rebel.weld.disable_delayed_reload";

    /**
     * Defaults to true: when rebel.weld.bean_add is unset the first operand is already true. Only
     * an explicit false turns beforeRequest into a no-op and makes onClassEvent skip the rescan
     * while still reinitializing.
     */
    private static final boolean BEAN_ADD = ConfigurationFactory.getInstance().getProperty(BEAN_ADD_KEY) == null
            || ConfigurationFactory.getInstance().getBoolean(BEAN_ADD_KEY);
    /**
     * Uses the same default-true rule as BEAN_ADD, and is public so code outside this class can
     * read it.
     */
    public static final boolean REFIRE_EVENTS = ConfigurationFactory.getInstance().getProperty(REFIRE_EVENTS_KEY) == null
            || ConfigurationFactory.getInstance().getBoolean(REFIRE_EVENTS_KEY);
    /**
     * Has the opposite default: it is true only when rebel.weld.disable_delayed_reload is present
     * and reads true. When true, beforeRequest schedules no context for cleanup at all.
     */
    private static final boolean DISABLE_DELAYED_RELOAD = ConfigurationFactory.getInstance().getProperty(DISABLE_DELAYED_RELOAD_KEY) != null
            && ConfigurationFactory.getInstance().getBoolean(DISABLE_DELAYED_RELOAD_KEY);
    /**
     * Added to lastCheck and compared with System.currentTimeMillis, so it is used as
     * milliseconds.
     */
    private static final int CHECK_INTERVAL = ConfigurationFactory.getInstance().getCheckInterval();

    public static final String BEFORE_REQUEST_MONITOR_ID = "weld-beforeRequest";

    private static final Logger log = LoggerFactory.getLogger("Weld");

    private final WeldBootstrap bootstrap;
    /**
     * Per instance and per thread. onClassEvent creates it when absent, and the finally in
     * reloadBeanDefinitions resets it to null.
     */
    private final ThreadLocal<LinkedList<Class<?>>> changedClasses;
    /**
     * Static, so it is shared by every WeldReloader: while any instance is reloading on a thread,
     * reloadBeanDefinitions on that thread does nothing, whichever instance calls it.
     */
    private static final ThreadLocal<Boolean> reloadingBeanDefinitions = new ThreadLocal<Boolean>();

    /**
     * Starts at 0, so the first interval check passes; it is volatile so request threads see
     * rescans done by other threads.
     */
    private volatile long lastCheck = 0;
    private volatile boolean delayedReInitialization = false;

    public WeldReloader(WeldBootstrap bootstrap) {
        this.bootstrap = bootstrap;
        this.changedClasses = new ThreadLocal<LinkedList<Class<?>>>();

        // Registers itself during construction, wrapped by bindContextClassLoader for both
        // listener kinds, so creating an instance is enough to start receiving events.
        ReloaderFactory.getInstance().addClassReloadListener(ClassEventListenerUtil.bindContextClassLoader(this));
        RequestIntegrationFactory.getInstance().addRequestListener(RequestListenerUtil.bindContextClassLoader(this));
    }

    public void cleanUpContext(Context context) {
        log.info("Cleaning up context {}", context.getClass().getName());

        if (!(context instanceof JrContext)) {
            log.warn("Found context that is not instance of JrContext: {}", context.getClass());
            return;
        }

        JrContext jrContext = (JrContext) context;
        // A null iterator means there are no ids to walk, so nothing is removed.
        Iterator<String> iter = jrContext.__contextualIdIterator();
        if (iter == null)
            return;
        while (iter.hasNext()) {
            String id = iter.next();

            ContextualInstance<Object> contextualInstance = jrContext.__getBeanInstance(id);
            // The stored contextual may be wrapped. getBean unwraps it, and a null result skips
            // that id.
            Bean<?> bean = getBean(contextualInstance.getContextual());
            if (bean == null)
                continue;

            // Compares class names instead of Class objects, so the match holds even when the
            // class came from another loader.
            if (bean.getBeanClass().getName().equals(SpecialClasses.IMPLICIT_SERVLET_OBJECT_HOLDER.getName())) {
                log.info("Not removing bean of type '{}' during context cleanup", bean.getBeanClass().getName());
                continue;
            }

            if (getBootstrap().jrHasBeanClass(bean.getBeanClass())) {
                jrContext.removeBeanInstance(id);
            }
        }
    }

    /**
     * Unwraps recursively. A SerializableContextual yields its get() result and a
     * ForwardingContextual its delegate, each fed back in until a Bean or null results. For
     * example, a SerializableContextual wrapping a ForwardingContextual wrapping a Bean takes
     * three calls.
     */
    private static Bean<?> getBean(Contextual<?> contextual) {
        if (contextual == null)
            return null;
        if (contextual instanceof Bean)
            return (Bean<?>) contextual;
        if (contextual instanceof SerializableContextual)
            return getBean(((SerializableContextual<?, ?>) contextual).get());
        if (contextual instanceof ForwardingContextual) {
            try {
                // delegate is looked up on ForwardingContextual itself. Any failure in the lookup
                // or the call is logged and treated as no bean.
                Method method = ForwardingContextual.class.getDeclaredMethod("delegate");
                return getBean((Contextual<?>) method.invoke(contextual));
            } catch (Exception e) {
                log.error(e);
                return null;
            }
        }

        log.warn("Unexpected Contextual implementation: {}", contextual.getClass().getName());
        return null;
    }

    public void onClassEvent(int eventType, Class klass) {
        // Ignores events of any type other than 1, and classes the bootstrap does not report as
        // bean classes.
        if (eventType != 1 || !getBootstrap().jrHasBeanClass(klass)) {
            log.trace("Bean deployment doesn't have bean class: {}", klass.getName());
            return;
        }

        StopWatch sw = log.createStopWatch("WeldReloader.onClassEvent");
        try {
            LinkedList<Class<?>> queue = changedClasses.get();
            // An existing queue means a reload is already running on this thread, so the class is
            // only appended. Otherwise a fresh queue is set first so that processQueue sees it and
            // reinitializes.
            if (queue != null) {
                queue.add(klass);
            } else {
                queue = new LinkedList<Class<?>>();
                queue.add(klass);
                changedClasses.set(queue);
                reloadBeanDefinitions(BEAN_ADD);
            }
        } finally {
            if (sw != null) {
                sw.stop();
            }
        }
    }

    public int priority() {
        return 0;
    }

    /**
     * Answers for the calling thread only, whichever instance started the reload.
     */
    public static boolean isReloadingBeanDefinitions() {
        return reloadingBeanDefinitions.get() != null;
    }

    /**
     * The bootstrap passed to the constructor must implement JrWeldBootstrap, because every Jr*
     * call depends on this cast.
     */
    private JrWeldBootstrap getBootstrap() {
        return (JrWeldBootstrap) bootstrap;
    }

    public void beforeRequest() {
        if (!BEAN_ADD)
            return;

        log.trace("Before request checking");
        StopWatch sw = log.createStopWatch("WeldReloader.beforeRequest");
        try {
            // With an interval of 3000, lastCheck 10000 and now 12000, the sum 13000 is greater,
            // so this returns unless a delayed reinitialization is pending; at 13001 it proceeds.
            if (lastCheck + CHECK_INTERVAL > System.currentTimeMillis() && !delayedReInitialization)
                return;

            boolean beansXmlModified = false;

            if (getBootstrap() == null || getBootstrap().jrGetDeployment() == null)
                return;

            // Every archive is polled even after one reports a change. Archives that are not
            // JrBeanDeploymentArchive cannot report changes and are only logged.
            for (BeanDeploymentArchive deploymentArchive : getDeploymentArchives()) {
                if (deploymentArchive instanceof JrBeanDeploymentArchive) {
                    JrBeanDeploymentArchive jrDeploymentArchive = (JrBeanDeploymentArchive) deploymentArchive;
                    if (jrDeploymentArchive.__getBeansXmlMonitor().isBeansXmlModified()) {
                        beansXmlModified = true;
                    }
                } else {
                    log.warn("Deployment archive does not monitor beans.xml files: {}", deploymentArchive.getClass().getName());
                }
            }

            if (beansXmlModified || delayedReInitialization) {
                // reloadBeanDefinitionsInternal still applies its own interval check, and
                // reinitialization follows only if this thread holds a queue.
                reloadBeanDefinitions(true);
                for (Context context : getBootstrap().jrGetContexts()) {
                    if (context instanceof JrContext) {
                        if (!DISABLE_DELAYED_RELOAD) {
                            // application scoped contexts are not cleaned up on delayed reinitialization
                            if (ApplicationScoped.class.equals(context.getScope()) && delayedReInitialization) {
                                log.info("Skipping context cleanup on context:  {}", context);
                                continue;
                            }

                            ((JrContext) context).jrScheduleForCleanup(this);
                        }
                    } else {
                        log.warn("Found context that is not instance of JrContext: {}", context.getClass());
                    }
                }
            }
        } finally {
            // Cleared on every exit path, so a single beforeRequest call uses up a pending delayed
            // request, even when it returns early for lack of a bootstrap or deployment.
            delayedReInitialization = false;
            if (sw != null) {
                sw.stop();
            }
        }
    }

    private Collection<BeanDeploymentArchive> getDeploymentArchives() {
        return getBeanDeploymentArchives(getBootstrap().jrGetDeployment());
    }

    /**
     * Detects GlassFish's DeploymentImpl by exact class name, and with it calls
     * getBeanDeploymentArchives(false) reflectively. Errors other than a missing method are logged
     * and leave the empty list, so callers then iterate nothing.
     */
    public static Collection<BeanDeploymentArchive> getBeanDeploymentArchives(Deployment deployment) {
        Collection<BeanDeploymentArchive> deploymentArchives = Collections.emptyList();

        if (deployment.getClass().getName().equals("org.glassfish.weld.DeploymentImpl")) {
            log.trace("Looks like container is Glassfish");
            try {
                Method method = deployment.getClass().getDeclaredMethod("getBeanDeploymentArchives", boolean.class);
                deploymentArchives = (Collection<BeanDeploymentArchive>) method.invoke(deployment, false);
            } catch (NoSuchMethodException e) {
                // fall back to the standard method when getBeanDeploymentArchives(boolean) is missing
                log.trace("Method getBeanDeploymentArchives(boolean) not found: {}", e.getMessage());
                deploymentArchives = deployment.getBeanDeploymentArchives();
            } catch (Exception e) {
                log.error(e);
            }
        } else {
            deploymentArchives = deployment.getBeanDeploymentArchives();
        }
        return deploymentArchives;
    }

    public void requestFinally() {

    }

    public boolean rawRequest(Object context, Object request, Object response) {
        return false;
    }

    /**
     * Nested calls on a thread that is already reloading do nothing. The flag and the queue are
     * cleared in finally so that a failure does not block later reloads.
     */
    private void reloadBeanDefinitions(boolean doAdd) {
        if (!isReloadingBeanDefinitions()) {
            reloadingBeanDefinitions.set(Boolean.TRUE);
            try {
                // doAdd is false when onClassEvent passes BEAN_ADD as false; that skips the rescan
                // but still lets processQueue reinitialize.
                if (doAdd) {
                    reloadBeanDefinitionsInternal();
                }
                processQueue();
            } finally {
                reloadingBeanDefinitions.set(null);
                changedClasses.set(null);
            }
        }
    }

    /**
     * Since lastCheck is shared, this rescans at most once per interval across all threads.
     * lastCheck advances only after jrRescan returns, so a rescan that throws can run again on the
     * next call.
     */
    private void reloadBeanDefinitionsInternal() {
        StopWatch sw = log.createStopWatch("WeldReloader.reloadBeanDefinitions");
        try {
            // already reloaded recently
            if (lastCheck + CHECK_INTERVAL > System.currentTimeMillis())
                return;

            // The exit sits in finally, so the monitor is released even when jrRescan throws.
            MonitorUtil.enter(BEFORE_REQUEST_MONITOR_ID);
            try {
                getBootstrap().jrRescan();
            } finally {
                MonitorUtil.exit(BEFORE_REQUEST_MONITOR_ID);
            }

            lastCheck = System.currentTimeMillis();
        } finally {
            if (sw != null) {
                sw.stop();
            }
        }
    }

    /**
     * The queue's contents are not inspected; it only decides whether reinitialization runs.
     */
    private void processQueue() {
        LinkedList<Class<?>> queue = changedClasses.get();
        if (queue != null) {
            // The deployment is fetched once so that enter and exit act on the same object.
            // Release runs in reverse order of entry: the monitor first, then the deployment.
            Deployment deployment = getBootstrap().jrGetDeployment();
            enter(deployment);
            MonitorUtil.enter(BEFORE_REQUEST_MONITOR_ID);
            try {
                getBootstrap().jrReinitialize();
            } finally {
                MonitorUtil.exit(BEFORE_REQUEST_MONITOR_ID);
                exit(deployment);
            }
        }
    }

    private void enter(Deployment d) {
        // Only a GlassfishDeployment has these hooks; any other deployment, including null, passes
        // through untouched.
        if (d instanceof GlassfishDeployment) {
            ((GlassfishDeployment) d).__enter();
        }
    }

    private void exit(Deployment d) {
        if (d instanceof GlassfishDeployment) {
            ((GlassfishDeployment) d).__exit();
        }
    }

    /**
     * Only sets the flag. The next beforeRequest then bypasses its interval check and, unless
     * delayed reload is disabled, skips cleanup of application-scoped contexts for that round.
     */
    public void doDelayedReInitialization() {
        delayedReInitialization = true;
    }

}
