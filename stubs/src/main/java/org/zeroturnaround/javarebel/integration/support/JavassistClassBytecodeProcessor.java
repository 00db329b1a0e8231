/* Stand-in for the host's SDK. javassist is relocated to org.zeroturnaround.bundled.javassist by the build. */
package org.zeroturnaround.javarebel.integration.support;

import java.io.ByteArrayInputStream;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;
import org.zeroturnaround.javarebel.ClassBytecodeProcessor;

/** Each class is processed on a fresh pool over its defining loader, which reads the unpatched class files. */
public abstract class JavassistClassBytecodeProcessor implements ClassBytecodeProcessor {
  public byte[] process(ClassLoader cl, String className, byte[] bytecode) {
    try {
      ClassPool cp = new ClassPool();
      cp.appendClassPath(new LoaderClassPath(cl));
      CtClass ctClass = cp.makeClass(new ByteArrayInputStream(bytecode));
      process(cp, cl, ctClass);
      return ctClass.toBytecode();
    } catch (Exception e) {
      throw new RuntimeException("Failed to process " + className, e);
    }
  }

  public abstract void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception;
}
