package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.bundled.javassist.expr.*;

public class WebAppBeanDeploymentArchiveCBP extends org.zeroturnaround.jrebel.weld.jboss.cbp.JbossBeanDeploymentArchiveCBP {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    super.process(cp, cl, ctClass);
    ctClass.addField(CtField.make("Object[] _args;", ctClass));
    CtConstructor c = ctClass.getConstructors()[0];
    c.instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        if (m.getMethodName().equals("parse"))
          m.replace("_monitor = new BeansXmlMonitor($1); $_ = $proceed($$);");
      }
    });
    c.insertAfter("if (beansXml instanceof Iterable) _monitor = new BeansXmlMonitor((Iterable) beansXml); _args = $args;");
    // The twin's _args is null: 1.0 scans via getBeanClasses
    ctClass.getDeclaredMethod("getBeanClasses").insertBefore("if (_args != null && WeldReloader.isReloadingBeanDefinitions())"
        + " classes.addAll(((" + ctClass.getName() + ") $class.getConstructors()[0].newInstance(_args)).classes);");
  }
}
