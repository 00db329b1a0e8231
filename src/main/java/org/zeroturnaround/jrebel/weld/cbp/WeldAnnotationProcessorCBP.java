package org.zeroturnaround.jrebel.weld.cbp;

public class WeldAnnotationProcessorCBP extends AbstractInjectorCBP {

  String cache() {
    return "injectionTargets";
  }

  String inject() {
    return "processAnnotations";
  }
}
