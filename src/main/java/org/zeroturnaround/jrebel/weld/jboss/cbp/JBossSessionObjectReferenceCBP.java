/*
 * After getBusinessObject, a result that is not an instance of the requested type is replaced by a
 * fresh JNDI lookup and stored in references.
 */
package org.zeroturnaround.jrebel.weld.jboss.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class JBossSessionObjectReferenceCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("getBusinessObject").insertAfter("if(!$1.isInstance($_))references.put($1,$_=new javax.naming.InitialContext().lookup((String)jndiNames.get($1)));");
  }
}
