package com.fenvolio.dm.container;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

/**
 * Plays the container's part for the tests and the example: registers a DMService
 * as an MBean on the platform MBeanServer, which {@link ServiceFactory} finds.
 */
public class ServiceHost implements ServiceHostMBean {
    private final DMService service;

    public ServiceHost(DMService service) {
        this.service = service;
    }

    public DMService getDMService(String name) {
        return service;
    }

    public static void register(String objectName, DMService service) throws Exception {
        ManagementFactory.getPlatformMBeanServer().registerMBean(new ServiceHost(service), new ObjectName(objectName));
    }
}
