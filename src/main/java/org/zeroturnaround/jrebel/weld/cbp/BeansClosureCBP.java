/*
 * Makes the class's getClosure method read its cache with one map lookup instead of a containsKey
 * check. Each containsKey call inside that method is replaced by an expression that fetches the
 * entry for beanManager from closureMap, stores it in closure, and yields true only when it is
 * non-null.
 */
package org.zeroturnaround.jrebel.weld.cbp;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.bundled.javassist.NotFoundException;
import org.zeroturnaround.bundled.javassist.expr.ExprEditor;
import org.zeroturnaround.bundled.javassist.expr.MethodCall;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class BeansClosureCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // Lets the replacement source refer to BeansClosure by its simple name.
    cp.importPackage("org.jboss.weld.util");
    
    try {
      CtMethod method = ctClass.getDeclaredMethod("getClosure");
      method.instrument(new ExprEditor() {
        @Override
        public void edit(MethodCall m) throws CannotCompileException {
          if (m.getMethodName().equals("containsKey")) {
            // In this replacement expression, $_ is the call's boolean result.
            m.replace("$_ = ((closure = (BeansClosure) closureMap.get(beanManager)) != null);");
          }
        }
      });
    } catch (NotFoundException e) {
      //do nothing
    }
  }
}
