package demo;

import java.io.IOException;

import javax.enterprise.inject.spi.BeanManager;
import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Prints the injected beans; ?type=NAME also tells whether Weld has a bean of that class. */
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
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String out = counter.hello() + " visit=" + visit.getId() + " other=" + (other != null);
        String type = request.getParameter("type");
        try {
            if (type != null)
                out += " beans=" + manager.getBeans(Class.forName(type)).size() + " seen=" + Events.seen.contains(type);
        } catch (ClassNotFoundException e) {
            throw new ServletException(e);
        }
        response.getWriter().println(out);
    }
}
