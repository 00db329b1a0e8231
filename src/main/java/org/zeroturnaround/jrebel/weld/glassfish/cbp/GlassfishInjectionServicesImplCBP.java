package org.zeroturnaround.jrebel.weld.glassfish.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.bundled.javassist.expr.*;

public class GlassfishInjectionServicesImplCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.addInterface(cp.get("org.zeroturnaround.javarebel.ClassEventListener"));
    ctClass.addField(CtField.make("java.util.Map _injected = java.util.Collections.synchronizedMap(new org.zeroturnaround.javarebel.integration.util.WeakIdentityHashMap());", ctClass));
    ctClass.getConstructors()[0].insertAfter("org.zeroturnaround.javarebel.ReloaderFactory.getInstance().addClassReloadListener(this);");
    ctClass.instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        if (m.getSignature().indexOf("Environment;Z") > 0)
          m.replace("{ $proceed($$); _injected.put($1, $2); }");
      }
    });
    ctClass.addMethod(CtMethod.make("public int priority() { return -1; }", ctClass));
    ctClass.addMethod(CtMethod.make("public void onClassEvent(int type, Class klass) { Object[] targets = _injected.keySet().toArray(); for (int i = 0; type == 1 && i < targets.length; i++)"
        + " injectionManager.injectInstance(targets[i], (com.sun.enterprise.deployment.JndiNameEnvironment) _injected.get(targets[i]), false); }", ctClass));
  }
}
