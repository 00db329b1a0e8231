package org.jboss.weld;

/** Added to ManagedBean by ManagedBeanCBP. */
public interface JrManagedBean {
    void reinitialize();

    boolean isDirty();

    void jrReinject();
}
