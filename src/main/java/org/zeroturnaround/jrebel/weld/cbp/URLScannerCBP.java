package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class URLScannerCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("handleArchiveByFile").insertBefore(
        "if (org.zeroturnaround.jrebel.weld.WeldReloader.isReloadingBeanDefinitions()) return;");
  }
}
