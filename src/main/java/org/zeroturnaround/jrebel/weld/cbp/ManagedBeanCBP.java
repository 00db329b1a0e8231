/*
 * Adds reinjection support to a managed-bean class. Every object returned by create is recorded
 * together with its creational context. reinitialize rebuilds constructor and EE injection-point
 * data and marks the bean dirty. jrReinject then injects again into each recorded object and
 * clears the mark. Callers are expected to call reinitialize first and jrReinject afterwards;
 * jrReinject does nothing while the bean is not dirty.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.jboss.weld.JrManagedBean;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.util.WeakIdentityHashMap;

public class ManagedBeanCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("java.util");
    cp.importPackage("javax.enterprise.context.spi");
    cp.importPackage("org.zeroturnaround.javarebel");
    ctClass.addInterface(cp.get(JrManagedBean.class.getName()));
    // Maps each created instance to the first argument its create call received; the map is
    // synchronized because create and jrReinject can run on different threads.
    ctClass.addField(
        CtField.make("private Map _instances = Collections.synchronizedMap(new " + WeakIdentityHashMap.class.getName() + " ());", ctClass));

    ctClass.addField(CtField.make("private volatile boolean _dirty = false;", ctClass));

    // Gives the superclass an empty reinitialize so the super.reinitialize() call in the next
    // method compiles, so this must come first.
    ctClass.getSuperclass().addMethod(
        CtNewMethod.make("public void reinitialize() {}", ctClass.getSuperclass()));
    ctClass
        .addMethod(CtNewMethod
            .make(
                "public void reinitialize() {"
                + "  super.reinitialize();"
                + "  initConstructor();"
                + "  initEEInjectionPoints();"
                + "  _dirty = true;"
                + "}",
                ctClass));

    ctClass.addMethod(CtNewMethod.make("public boolean isDirty(){  return _dirty;}", ctClass));

    // The dirty flag is cleared before injecting, so a reinitialize arriving mid-loop sets it
    // again for the next call. The loop holds the map's lock because iterating a synchronized map
    // is not otherwise atomic. A failure is logged with the bean's name and type rather than
    // thrown.
    String jrReinject = "public void jrReinject() {"
        + "  if (!_dirty)"
        + "    return;"
        + "  _dirty = false;"
        + "  try {"
        + "    synchronized(_instances) {"
        + "      for (Iterator i = _instances.entrySet().iterator(); i.hasNext(); ) {"
        + "        Map$Entry me = (Map$Entry) i.next();"
        + "        Object o = me.getKey();"
        + "        CreationalContext cc = (CreationalContext) me.getValue();"
        + "        getInjectionTarget().inject(o, cc);"
        + "      }"
        + "    }"
        + "  }"
        + "  catch (Exception e) {"
        + "    LoggerFactory.getLogger(\"Weld\").errorEcho("
        + "        \"Failed to inject references to '\" + $0.name + \"' [\" + $0.type + \"]\", e);"
        + "  }"
        + "}";

    ctClass.addMethod(CtNewMethod.make(jrReinject, ctClass));

    // Here $_ is the object create returns and $1 its first argument; each pair is recorded for
    // later reinjection.
    ctClass.getDeclaredMethod("create").insertAfter("{  _instances.put($_, $1);}");
  }
}
