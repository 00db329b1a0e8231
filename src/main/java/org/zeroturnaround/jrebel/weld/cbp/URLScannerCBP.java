/*
 * Makes handleArchiveByFile return at once while bean definitions reload, so file archives are not
 * scanned again during a rescan.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class URLScannerCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("handleArchiveByFile").insertBefore("if(org.zeroturnaround.jrebel.weld.WeldReloader.isReloadingBeanDefinitions())return;");
  }
}
