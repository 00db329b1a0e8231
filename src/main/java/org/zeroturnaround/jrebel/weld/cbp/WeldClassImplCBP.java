/*
 * Makes class metadata refreshable in place. __jrRefresh refreshes the superclass first, builds
 * new metadata for the same Java class with the saved ClassTransformer, and copies its fields into
 * this object. Each old member object is then overwritten from the new entry with the same key, so
 * references held elsewhere see the new data. Without a saved transformer, it does nothing.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class WeldClassImplCBP extends AbstractWeldAnnotatedBaseCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    super.process(cp, cl, ctClass);
    cp.importPackage("java.util");
    cp.importPackage("org.jboss.weld.introspector.jlr");
    ctClass.addInterface(cp.get("org.jboss.weld.JrWeldClass"));
    // After super.process, so __jrCopy skips them. A class from an extension's AnnotatedType ($3) stays.
    ctClass.addField(CtField.make("org.jboss.weld.resources.ClassTransformer __jrCt;", ctClass));
    ctClass.addField(CtField.make("Map __jrOld;", ctClass));
    ctClass.getDeclaredConstructors()[0].insertAfter("if($3==null)__jrCt=$7;");
    // Keys are the Java member's toString, with a parameter index appended for callables; a
    // method's first parameter is keyed by the method string plus 0. A member whose signature
    // changed finds no match and keeps its old data.
    add(ctClass, "Map __jrMembers(){Map m=new HashMap();List l=new ArrayList(declaredFields);"
        + "l.addAll(declaredMethods);l.addAll(constructors);for(int i=0;i<l.size();i++){"
        + "AbstractWeldMember o=(AbstractWeldMember)l.get(i);String k=o.getJavaMember().toString();m.put(k,o);"
        + "if(o instanceof AbstractWeldCallable){List p=((AbstractWeldCallable)o).getWeldParameters();"
        + "for(int j=0;j<p.size();j++)m.put(k+j,p.get(j));}}return m;}");
    // Annotation twins: create in 1.1.10, else of. __jrOld: members handed out before the first refresh.
    add(ctClass, "public void __jrRefresh(){if(__jrCt==null)return;"
        + "if(superclass!=null)((WeldClassImpl)superclass).__jrRefresh();if(__jrOld==null)__jrOld=__jrMembers();"
        + "__jrCopy(this instanceof WeldAnnotationImpl?WeldAnnotationImpl."
        + (cp.get("org.jboss.weld.introspector.jlr.WeldAnnotationImpl").getDeclaredMethods("create").length > 0 ? "create" : "of")
        + "(getJavaClass(),__jrCt):of(getJavaClass(),getBaseType(),__jrCt));Map m=__jrMembers();"
        + "for(Iterator i=__jrOld.keySet().iterator();i.hasNext();){Object k=i.next();Object n=m.get(k);"
        + "if(n!=null)((AbstractWeldAnnotated)__jrOld.get(k)).__jrCopy(n);}}");
  }
}
