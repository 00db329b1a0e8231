/*
 * Adds __enter and __exit to the deployment. __enter saves the thread's context class loader and
 * installs the deployment context's final class loader; __exit restores the saved one. Calls must
 * pair on one thread, since a nested __enter overwrites the single saved loader.
 */
package org.zeroturnaround.jrebel.weld.glassfish.cbp;

import org.zeroturnaround.bundled.javassist.*;

public class GlassfishDeploymentImplCBP extends org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor {
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.addInterface(cp.get("org.jboss.weld.bootstrap.GlassfishDeployment"));
    ctClass.addField(CtField.make("ClassLoader _previousLoader;", ctClass));
    ctClass.addMethod(CtMethod.make("public void __enter(){Thread t=Thread.currentThread();_previousLoader=t.getContextClassLoader();t.setContextClassLoader(context.getFinalClassLoader());}", ctClass));
    ctClass.addMethod(CtMethod.make("public void __exit(){Thread.currentThread().setContextClassLoader(_previousLoader);}", ctClass));
  }
}
