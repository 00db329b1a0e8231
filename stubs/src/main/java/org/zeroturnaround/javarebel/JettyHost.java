/* Stand-in for the host's request hook in a servlet container: serves the webapp folder given as
   argument with Jetty, on the port of -Dport, and calls the host before each request. */
package org.zeroturnaround.javarebel;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.webapp.WebAppContext;

public class JettyHost extends HandlerWrapper {

  public static void main(String[] args) throws Exception {
    // slf4j without a binding would swallow Jetty's error reports
    System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
    Server server = new Server(Integer.getInteger("port"));
    JettyHost host = new JettyHost();
    host.setHandler(new WebAppContext(args[0], "/"));
    server.setHandler(host);
    server.start();
  }

  @Override
  public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    Host.beforeRequest();
    super.handle(target, baseRequest, request, response);
  }
}
