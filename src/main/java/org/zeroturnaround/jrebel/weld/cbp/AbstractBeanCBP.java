/*
 * Gives Weld's bean base class a reinitialize that empties its three injection-point sets, so they
 * can be filled again.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class AbstractBeanCBP extends SourcePatchCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // retainAll, as the ArraySet of 1.1 does not support clear().
    add(ctClass, "public void reinitialize(){java.util.Set e=java.util.Collections.EMPTY_SET;"
        + "injectionPoints.retainAll(e);delegateInjectionPoints.retainAll(e);newInjectionPoints.retainAll(e);}");
  }

  /**
   * Ensures this class declares reinitialize: if absent, adds an empty one to the superclass and a
   * super-calling one here. It then returns that method for callers to extend.
   */
  static CtMethod reinitialize(CtClass ctClass) throws Exception {
    if (ctClass.getDeclaredMethods("reinitialize").length == 0) {
      add(ctClass.getSuperclass(), "public void reinitialize(){}");
      add(ctClass, "public void reinitialize(){super.reinitialize();}");
    }
    return ctClass.getDeclaredMethod("reinitialize");
  }
}
