/*
 * Lets a bean deployment deploy classes added after startup. _classes keeps the class names seen
 * so far. jrDeployNew runs a separate BeanDeployer over only the unseen classes, deploys them,
 * initializes the new beans after discovery, and returns whether any were found.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class BeanDeploymentCBP extends SourcePatchCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("java.util");
    cp.importPackage("org.jboss.weld.bootstrap");
    // 1.1 lists class names, 1.0 classes.
    boolean v11 = ctClass.getDeclaredMethods("loadClasses").length > 0;
    String classes = v11 ? "loadClasses()" : "beanDeploymentArchive.getBeanClasses()";
    ctClass.addField(CtField.make("Set _classes=Collections.synchronizedSet(new HashSet());", ctClass));
    add(ctClass, "private List jrNew(Iterable c){List l=new ArrayList();for(Iterator i=c.iterator();i.hasNext();){Object o=i.next();"
        + "if(_classes.add(" + (v11 ? "o" : "((Class)o).getName()") + "))l.add(o);}return l;}");
    // Priming _classes on the initial deployment makes later calls return only additions: if A and
    // B were listed at start and C appears later, jrNew yields just C.
    ctClass.getDeclaredMethod(v11 ? "createBeans" : "deployBeans").insertBefore("jrNew(" + classes + ");");
    add(ctClass, "public boolean jrDeployNew(){List c=jrNew(" + classes + ");if(c.isEmpty())return false;BeanDeployer d="
        + "new BeanDeployer(beanManager,new org.jboss.weld.ejb.EjbDescriptors()" + (v11 ? ",beanManager.getServices()" : "")
        + ");d.addClasses(c).createBeans();" + (v11 ? "d.deploySpecialized();" : "") + "d.deploy();for(Iterator i="
        + "d.getEnvironment().getBeans().iterator();i.hasNext();)((org.jboss.weld.bean.RIBean)i.next()).initializeAfterBeanDiscovery();"
        + "return true;}");
  }
}
