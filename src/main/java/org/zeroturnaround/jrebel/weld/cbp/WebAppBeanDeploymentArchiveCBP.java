/*
 * Gives web-app archives a beans.xml monitor and keeps their constructor arguments. During a
 * reload, getBeanClasses builds a fresh archive from those arguments and adds its classes.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.bundled.javassist.expr.*;

public class WebAppBeanDeploymentArchiveCBP extends org.zeroturnaround.jrebel.weld.jboss.cbp.JbossBeanDeploymentArchiveCBP {
  {
    init = "if(beansXml instanceof Iterable)_monitor=new BeansXmlMonitor((Iterable)beansXml);_args=$args;";
  }

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // Added before super.process, whose init snippet assigns it in each constructor.
    ctClass.addField(CtField.make("Object[] _args;", ctClass));
    super.process(cp, cl, ctClass);
    ctClass.instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        // The argument of each parse call replaces the monitor, so the locations just parsed are
        // the ones watched.
        if (m.getMethodName().equals("parse"))
          m.replace("_monitor=new BeansXmlMonitor($1);$_=$proceed($$);");
      }
    });
    // The twin's 1.0 scan calls this while _args is null
    ctClass.getDeclaredMethod("getBeanClasses").insertBefore("if(_args!=null&&WeldReloader.isReloadingBeanDefinitions())"
        + "classes.addAll(((" + ctClass.getName() + ")$class.getConstructors()[0].newInstance(_args)).classes);");
  }
}
