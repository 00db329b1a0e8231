package org.zeroturnaround.jrebel.weld.cbp;

// WeldClassImplCBP's refresh builds its twin.
public class WeldAnnotationImplCBP extends AbstractWeldAnnotatedBaseCBP {
}
