/*
 * Applies AbstractWeldAnnotatedBaseCBP's __jrCopy field-copy patch unchanged to its target class.
 */
package org.zeroturnaround.jrebel.weld.cbp;

public class AbstractWeldAnnotatedCBP extends AbstractWeldAnnotatedBaseCBP {
}
