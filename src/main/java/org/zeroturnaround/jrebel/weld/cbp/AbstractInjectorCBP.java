package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class AbstractInjectorCBP extends JavassistClassBytecodeProcessor {

  String cache() {
    return "cache";
  }

  String inject() {
    return "inject";
  }

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    CtMethod m;
    try {
      // 1.1's WeldAnnotationProcessor extends AbstractInjector
      ctClass.getDeclaredField(cache());
      m = ctClass.getDeclaredMethod(inject());
    } catch (NotFoundException e) {
      return;
    }
    ctClass.addInterface(cp.get("org.zeroturnaround.javarebel.ClassEventListener"));
    ctClass.addField(CtField.make("java.util.Map _injected = java.util.Collections.synchronizedMap("
        + "new org.zeroturnaround.javarebel.integration.util.WeakIdentityHashMap());", ctClass));
    // Below WeldReloader (0), which reinitializes the beans first
    ctClass.addMethod(CtNewMethod.make("public int priority() { return -1; }", ctClass));
    ctClass.addMethod(CtNewMethod.make("public void onClassEvent(int type, Class c) {"
        + "  if (type == 1) {"
        + "    " + cache() + ".clear();"
        + "    Object[] a = _injected.keySet().toArray();"
        + "    for (int i = 0; i < a.length; i++) " + inject() + "(a[i]);"
        + "  }"
        + "}", ctClass));
    m.insertBefore("_injected.put($1, Boolean.TRUE);");
    ctClass.getDeclaredConstructors()[0].insertAfter("org.zeroturnaround.javarebel.ReloaderFactory.getInstance().addClassReloadListener(this);");
  }
}
