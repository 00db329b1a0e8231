package org.zeroturnaround.jrebel.weld;

/** Classes that get special treatment during a reload. */
public enum SpecialClasses {
    /** Seam Servlet's holder of the ServletContext: a context cleanup keeps it. */
    IMPLICIT_SERVLET_OBJECT_HOLDER("org.jboss.seam.servlet.event.ImplicitServletObjectsHolder");

    private final String name;

    SpecialClasses(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
