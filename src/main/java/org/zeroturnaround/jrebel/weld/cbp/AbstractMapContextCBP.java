package org.zeroturnaround.jrebel.weld.cbp;

public class AbstractMapContextCBP extends AbstractContextCBP {

  String ids() {
    return "getContextualIds().iterator()";
  }
}
