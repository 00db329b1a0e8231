/*
 * Makes an injector that has the cache field a class-reload listener. Inject records each target
 * in a weak identity map. An event of type 1 then clears the cache and injects every recorded
 * target again, unless reinject supplies other code. The first constructor registers the listener.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class AbstractInjectorCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  /**
   * Names of the cache field and the inject method in the patched class; when reinject is set, it
   * replaces the default clear-and-inject body.
   */
  protected String cache = "cache", inject = "inject", reinject;

  protected void record(CtClass c) throws Exception {
    c.getDeclaredMethod(inject).insertBefore("_injected.put($1,Boolean.TRUE);");
  }

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    try {
      ctClass.getDeclaredField(cache);
    } catch (NotFoundException e) {
      return;
    }
    ctClass.addInterface(cp.get("org.zeroturnaround.javarebel.ClassEventListener"));
    ctClass.addField(CtField.make("java.util.Map _injected=java.util.Collections.synchronizedMap("
        + "new org.zeroturnaround.javarebel.integration.util.WeakIdentityHashMap());", ctClass));
    record(ctClass);
    ctClass.addMethod(CtMethod.make("public int priority(){return -1;}", ctClass));
    ctClass.addMethod(CtMethod.make("public void onClassEvent(int type,Class c){if(type==1){Object[] a=_injected.keySet().toArray();"
        + (reinject != null ? reinject : cache + ".clear();for(int i=0;i<a.length;i++)" + inject + "(a[i]);") + "}}", ctClass));
    ctClass.getConstructors()[0].insertAfter("org.zeroturnaround.javarebel.ReloaderFactory.getInstance().addClassReloadListener(this);");
  }
}
