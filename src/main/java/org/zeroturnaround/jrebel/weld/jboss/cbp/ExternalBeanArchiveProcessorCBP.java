package org.zeroturnaround.jrebel.weld.jboss.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.bundled.javassist.expr.*;

public class ExternalBeanArchiveProcessorCBP extends BeanArchiveProcessorCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.instrument(new ExprEditor() {
      public void edit(NewExpr e) throws CannotCompileException {
        if (e.getClassName().endsWith("ArchiveImpl"))
          e.replace("{ $_ = $proceed($$); " + ADD_TO_MONITOR + "entry.getKey()); }");
      }
    });
  }
}
