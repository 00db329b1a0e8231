package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.CtClass;

public class AbstractWeldAnnotatedCBP extends AbstractWeldAnnotatedBaseCBP {

  @Override
  protected String copySuper(CtClass ctClass) {
    return "";
  }
}
