package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.*;

public class ProxyFactoryCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("getProxyName").insertAfter(
        "$_ = $_ + Integer.toHexString(java.util.Arrays.toString($1.getDeclaredMethods()).hashCode());");
  }
}
