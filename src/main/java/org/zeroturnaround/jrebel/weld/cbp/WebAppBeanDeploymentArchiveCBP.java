package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.bundled.javassist.expr.*;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class WebAppBeanDeploymentArchiveCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("org.zeroturnaround.jrebel.weld");
    ctClass.addInterface(cp.get("org.jboss.weld.bootstrap.JrBeanDeploymentArchive"));
    ctClass.addField(CtField.make("BeansXmlMonitor _monitor;", ctClass));
    ctClass.addField(CtField.make("Object[] _args;", ctClass));
    ctClass.addMethod(CtNewMethod.make("public BeansXmlMonitor __getBeansXmlMonitor() { return _monitor; }", ctClass));
    CtConstructor c = ctClass.getDeclaredConstructors()[0];
    // 1.1 passes the beans.xml URLs to parse, 1.0 keeps them in beansXml
    c.instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        if (m.getMethodName().equals("parse"))
          m.replace("_monitor = new BeansXmlMonitor($1); $_ = $proceed($$);");
      }
    });
    c.insertAfter("if (_monitor == null) _monitor = new BeansXmlMonitor((Iterable) beansXml); _args = $args;");
    // A twin archive scans again; its _args is null meanwhile (1.0 scans through getBeanClasses)
    ctClass.getDeclaredMethod("getBeanClasses").insertBefore("if (_args != null && WeldReloader.isReloadingBeanDefinitions())"
        + " classes.addAll(((" + ctClass.getName() + ") $class.getConstructors()[0].newInstance(_args)).classes);");
  }
}
