package org.zeroturnaround.jrebel.weld.cbp;

public class ManagedBeanInjectionTargetCBP extends SourcePatchCBP {
  {
    // $1 is the instance and $2 the creational context passed to inject.
    method = "inject";
    // _instances is private; known ones are skipped as jrReinject iterates them.
    after = "java.lang.reflect.Field f=org.jboss.weld.bean.ManagedBean.class.getDeclaredField(\"_instances\");f.setAccessible(true);"
        + "java.util.Map m=(java.util.Map)f.get(bean);if(!m.containsKey($1))m.put($1,$2);";
  }
}
