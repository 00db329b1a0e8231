/*
 * Makes a Weld context that declares getBeanStore a JrContext; other contexts are left unchanged.
 * The id iterator walks a copied list, so removals during iteration leave it intact, and it is
 * null when there is no store. Scheduling a cleanup only records the reloader for a later get.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class AbstractContextCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  /**
   * Appended to getBeanStore() to reach the iterable of ids; when empty, the store itself is
   * iterated.
   */
  String ids = "";

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    try {
      ctClass.getDeclaredMethod("getBeanStore");
    } catch (NotFoundException e) {
      return;
    }
    cp.importPackage("java.util");
    cp.importPackage("org.zeroturnaround.jrebel.weld");
    ctClass.addInterface(cp.get("org.jboss.weld.JrContext"));
    ctClass.addField(CtField.make("volatile WeldReloader _reloader;", ctClass));
    for (String m : new String[] {
        "public Iterator __contextualIdIterator(){if(getBeanStore()==null)return null;List l=new ArrayList();"
            + "for(Iterator i=getBeanStore()" + ids + ".iterator();i.hasNext();)l.add(i.next());return l.iterator();}",
        "public org.jboss.weld.context.api.ContextualInstance __getBeanInstance(String id){return getBeanStore().get(id);}",
        "public void removeBeanInstance(String id){((org.jboss.weld.JrBeanStore)getBeanStore()).jrRemove(id);}",
        "public void jrScheduleForCleanup(WeldReloader r){_reloader=r;}" })
      ctClass.addMethod(CtMethod.make(m, ctClass));
    // An active context's next get takes the pending reloader, clears the field first, and then
    // cleans the context up.
    for (CtMethod get : ctClass.getDeclaredMethods("get"))
      get.insertBefore("{WeldReloader r=_reloader;if(r!=null&&isActive()){_reloader=null;r.cleanUpContext(this);}}");
  }
}
