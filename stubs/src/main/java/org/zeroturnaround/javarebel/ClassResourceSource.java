/* Stand-in for the host's SDK. */
package org.zeroturnaround.javarebel;

import java.net.URL;

public interface ClassResourceSource {
  URL getClassResource(String className);
}
