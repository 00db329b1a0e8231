/*
 * Makes the bootstrap a JrWeldBootstrap that owns a WeldReloader. Before endInitialization
 * finishes, jrGetDeployment returns null and jrHasBeanClass returns false. jrRescan deploys new
 * classes in every bean deployment and clears every manager's caches. It fires AfterBeanDiscovery
 * again only when something was added and REFIRE_EVENTS is set.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class WeldBootstrapCBP extends SourcePatchCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    for (String p : "java.util org.jboss.weld org.jboss.weld.bootstrap org.jboss.weld.context org.zeroturnaround.jrebel.weld".split(" "))
      cp.importPackage(p);
    // So that calls to their members compile.
    new BeanDeploymentCBP().process(cp, cl, cp.get("org.jboss.weld.bootstrap.BeanDeployment"));
    new BeanManagerImplCBP().process(cp, cl, cp.get("org.jboss.weld.manager.BeanManagerImpl"));
    ctClass.addInterface(cp.get("org.jboss.weld.JrWeldBootstrap"));
    ctClass.addField(CtField.make("private WeldReloader _reloader=new WeldReloader(this);", ctClass));
    // Volatile, so threads calling the jr methods see the flag that endInitialization sets.
    ctClass.addField(CtField.make("private volatile boolean _initialized;", ctClass));
    ctClass.getDeclaredMethod("endInitialization").insertAfter("_initialized=true;");
    add(ctClass, "public org.jboss.weld.bootstrap.spi.Deployment jrGetDeployment(){return _initialized?deployment:null;}");
    // When parse is declared, contexts come from the ContextHolder list; otherwise the five fixed
    // contexts are read from the ContextLifecycle service.
    boolean v11 = ctClass.getDeclaredMethods("parse").length > 0;
    add(ctClass, "public Collection jrGetContexts(){" + (v11 ? "List l=new ArrayList();for(Iterator i=contexts.iterator();i.hasNext();)"
        + "l.add(((ContextHolder)i.next()).getContext());return l;}" : "ContextLifecycle l=(ContextLifecycle)deployment.getServices()"
        + ".get(ContextLifecycle.class);return Arrays.asList(new Object[]{l.getApplicationContext(),l.getSingletonContext(),"
        + "l.getSessionContext(),l.getConversationContext(),l.getRequestContext()});}"));
    String loop = "for(Iterator i=beanDeployments.values().iterator();i.hasNext();)";
    add(ctClass, "public boolean jrHasBeanClass(Class c){if(_initialized)" + loop
        + "if(((BeanDeployment)i.next())._classes.contains(c.getName()))return true;return false;}");
    // Caches are cleared in every deployment, whether or not it took new classes.
    add(ctClass, "public void jrRescan(){boolean added=false;" + loop + "{BeanDeployment d=(BeanDeployment)i.next();"
        + "if(d.jrDeployNew())added=true;d.getBeanManager().jrClearCaches();}if(added&&WeldReloader.REFIRE_EVENTS)"
        + "org.jboss.weld.bootstrap.events.AfterBeanDiscoveryImpl.fire(deploymentManager,deployment,beanDeployments"
        + (v11 ? ",contexts);}" : ");}"));
    // Runs in two passes. First, every reloadable bean in every deployment is reinitialized and
    // each manager's caches are cleared. Only then does any bean reinject, and the reloader's
    // delayed reinitialization runs last.
    add(ctClass, "public void jrReinitialize(){List beans=new ArrayList();" + loop + "{org.jboss.weld.manager.BeanManagerImpl m="
        + "((BeanDeployment)i.next()).getBeanManager();for(Iterator j=m.getBeans().iterator();j.hasNext();){"
        + "Object b=j.next();if(b instanceof JrManagedBean){((JrManagedBean)b).reinitialize();beans.add(b);}}"
        + "m.jrClearCaches();}for(Iterator i=beans.iterator();i.hasNext();)((JrManagedBean)i.next()).jrReinject();"
        + "_reloader.doDelayedReInitialization();}");
  }
}
