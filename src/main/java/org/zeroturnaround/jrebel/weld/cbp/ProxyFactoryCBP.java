/*
 * Appends a hash of the declared methods to proxy names, so a class whose methods change gets a
 * different proxy name.
 */
package org.zeroturnaround.jrebel.weld.cbp;

public class ProxyFactoryCBP extends SourcePatchCBP {
  {
    method = "getProxyName";
    after = "$_=$_+Integer.toHexString(java.util.Arrays.toString($1.getDeclaredMethods()).hashCode());";
  }
}
