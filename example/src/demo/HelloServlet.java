package demo;

import java.io.IOException;

import javax.enterprise.inject.spi.BeanManager;
import javax.inject.Inject;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Prints the injected beans; ?name=N also tells whether Weld has a bean named N, of a class named N. */
public class HelloServlet extends HttpServlet {
  @Inject
  Counter counter;
  @Inject
  Visit visit;
  @Inject
  BeanManager manager;
  /** Not injected until it gets @Inject. */
  Counter other;

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    // other stays null unless its field gets @Inject.
    String out = counter.hello() + " visit=" + visit.getId() + " other=" + (other != null);
    String name = request.getParameter("name");
    // Without ?name the output ends after other=; getBeans(String) matches beans by name, seen by
    // class simple name.
    if (name != null)
      out += " beans=" + manager.getBeans(name).size() + " seen=" + Events.seen.contains(name);
    response.getWriter().println(out);
  }
}
