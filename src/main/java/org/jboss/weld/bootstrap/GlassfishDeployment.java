package org.jboss.weld.bootstrap;

/** Added to GlassFish's DeploymentImpl by GlassfishDeploymentImplCBP. */
public interface GlassfishDeployment {
    void __enter();

    void __exit();
}
