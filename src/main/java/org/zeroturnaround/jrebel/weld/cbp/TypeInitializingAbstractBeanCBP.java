/*
 * Extends reinitialize to recompute the bean's type and type set after the superclass has emptied
 * the injection points.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class TypeInitializingAbstractBeanCBP extends AbstractBeanCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    reinitialize(ctClass).insertAfter("initType();initTypes();");
  }
}
