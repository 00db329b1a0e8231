package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class WeldClassImplCBP extends AbstractWeldAnnotatedBaseCBP {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    super.process(cp, cl, ctClass);
    cp.importPackage("java.util");
    cp.importPackage("org.jboss.weld");
    cp.importPackage("org.jboss.weld.introspector");
    cp.importPackage("org.jboss.weld.introspector.jlr");
    cp.importPackage("org.jboss.weld.resources");
    ctClass.addInterface(cp.get("org.jboss.weld.JrWeldClass"));
    // Added after super.process: __jrCopy skips them.
    ctClass.addField(CtField.make("ClassTransformer __jrCt;", ctClass));
    ctClass.addField(CtField.make("Map __jrOld;", ctClass));
    // Metadata from an extension's AnnotatedType ($3) is not refreshed.
    ctClass.getDeclaredConstructors()[0].insertAfter("if ($3 == null) __jrCt = $7;");
    ctClass.addMethod(CtNewMethod.make("Object __jrTwin(ClassTransformer t){return of(getJavaClass(), getBaseType(), t);}", ctClass));
    ctClass.addMethod(CtNewMethod.make("Map __jrMembers(){"
        + "Map m = new HashMap();"
        + "List l = new ArrayList(declaredFields); l.addAll(declaredMethods); l.addAll(constructors);"
        + "for (Iterator i = l.iterator(); i.hasNext();) {"
        + "WeldMember o = (WeldMember) i.next(); String k = o.getJavaMember().toString(); m.put(k, o);"
        + "if (o instanceof WeldCallable) {List p = ((WeldCallable) o).getWeldParameters();"
        + "for (int j = 0; j < p.size(); j++) m.put(k + j, p.get(j));}"
        + "}return m;}", ctClass));
    // Members handed out before the first refresh keep getting the twin's state.
    ctClass.addMethod(CtNewMethod.make("public void __jrRefresh(){"
        + "if (__jrCt == null) return;"
        + "if (superclass instanceof JrWeldClass) ((JrWeldClass) superclass).__jrRefresh();"
        + "if (__jrOld == null) __jrOld = __jrMembers();"
        + "__jrCopy(__jrTwin(__jrCt));"
        + "Map m = __jrMembers();"
        + "for (Iterator i = __jrOld.entrySet().iterator(); i.hasNext();) {"
        + "Map$Entry e = (Map$Entry) i.next(); Object n = m.get(e.getKey());"
        + "if (n != null) ((AbstractWeldAnnotated) e.getValue()).__jrCopy(n);}}", ctClass));
  }
}
