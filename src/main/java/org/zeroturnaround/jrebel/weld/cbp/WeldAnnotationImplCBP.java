/*
 * Applies the __jrCopy field-copy patch to annotation metadata.
 */
package org.zeroturnaround.jrebel.weld.cbp;

public class WeldAnnotationImplCBP extends AbstractWeldAnnotatedBaseCBP {
}
