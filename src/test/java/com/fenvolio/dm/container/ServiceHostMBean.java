package com.fenvolio.dm.container;

/**
 * Management interface of {@link ServiceHost}.
 */
public interface ServiceHostMBean {
    public DMService getDMService(String name);
}
