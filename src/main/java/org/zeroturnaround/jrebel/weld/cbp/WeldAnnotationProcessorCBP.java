/*
 * Injector patch for the annotation processor: the cache is injectionTargets and the inject method
 * is processAnnotations.
 */
package org.zeroturnaround.jrebel.weld.cbp;

public class WeldAnnotationProcessorCBP extends AbstractInjectorCBP {
  {
    cache = "injectionTargets";
    inject = "processAnnotations";
  }
}
