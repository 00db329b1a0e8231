package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class AbstractContextCBP extends JavassistClassBytecodeProcessor {

  String ids() {
    return "iterator()";
  }

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    try {
      // 1.0 has the bean store in AbstractMapContext
      ctClass.getDeclaredMethod("getBeanStore");
    } catch (NotFoundException e) {
      return;
    }
    cp.importPackage("java.util");
    cp.importPackage("org.zeroturnaround.jrebel.weld");
    ctClass.addInterface(cp.get("org.jboss.weld.JrContext"));
    ctClass.addField(CtField.make("volatile WeldReloader _reloader;", ctClass));
    for (String m : new String[] {
        "public Iterator __contextualIdIterator() { if (getBeanStore() == null) return null; List l = new ArrayList();"
            + " for (Iterator i = getBeanStore()." + ids() + "; i.hasNext();) l.add(i.next()); return l.iterator(); }",
        "public org.jboss.weld.context.api.ContextualInstance __getBeanInstance(String id) { return getBeanStore().get(id); }",
        "public void removeBeanInstance(String id) { ((org.jboss.weld.JrBeanStore) getBeanStore()).jrRemove(id); }",
        "public void jrScheduleForCleanup(WeldReloader r) { _reloader = r; }" })
      ctClass.addMethod(CtNewMethod.make(m, ctClass));
    // Scheduled off the request thread, so it runs at the next use where the context is active
    for (CtMethod get : ctClass.getDeclaredMethods("get"))
      get.insertBefore("{ WeldReloader r = _reloader; if (r != null && isActive()) { _reloader = null; r.cleanUpContext(this); } }");
  }
}
