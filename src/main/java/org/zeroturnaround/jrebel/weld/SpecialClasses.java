package org.zeroturnaround.jrebel.weld;

/** Classes that a context cleanup keeps: Seam Servlet's holder of the ServletContext. */
public enum SpecialClasses {
  /**
   * Held as a name, not a Class, so Seam Servlet need not be present.
   */
  IMPLICIT_SERVLET_OBJECT_HOLDER("org.jboss.seam.servlet.event.ImplicitServletObjectsHolder");

  private final String name;

  SpecialClasses(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
