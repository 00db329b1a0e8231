package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.*;

public class ManagedBeanInjectionTargetCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // _instances is private; known ones are skipped as jrReinject iterates them.
    ctClass.getDeclaredMethod("inject").insertAfter("{ java.lang.reflect.Field f = org.jboss.weld.bean.ManagedBean.class"
        + ".getDeclaredField(\"_instances\"); f.setAccessible(true); java.util.Map m = (java.util.Map) f.get(bean);"
        + " if (!m.containsKey($1)) m.put($1, $2); }");
  }
}
