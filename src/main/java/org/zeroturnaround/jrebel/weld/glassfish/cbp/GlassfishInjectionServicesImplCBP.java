/*
 * Injector patch for the injection services: recorded targets are injected again through
 * injectionManager.injectInstance, each with the environment recorded for it.
 */
package org.zeroturnaround.jrebel.weld.glassfish.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.bundled.javassist.expr.*;

public class GlassfishInjectionServicesImplCBP extends org.zeroturnaround.jrebel.weld.cbp.AbstractInjectorCBP {
  {
    cache = "injectionManager";
    reinject = "for(int i=0;i<a.length;i++)injectionManager.injectInstance(a[i],"
        + "(com.sun.enterprise.deployment.JndiNameEnvironment)_injected.get(a[i]),false);";
  }

  protected void record(CtClass c) throws Exception {
    c.instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        // Calls whose descriptor takes an environment followed by a boolean record the target and
        // its environment after they run.
        if (m.getSignature().indexOf("Environment;Z") > 0)
          m.replace("{$proceed($$);_injected.put($1,$2);}");
      }
    });
  }
}
