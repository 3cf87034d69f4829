/*
 * Runs the library as a caller would. It loads settings from the file named by a system property,
 * registers a DMService MBean, and installs a StandAloneRepositoryImpl in RepositoryHolder. It
 * then prints settings, a JNDI URL, the service and a stored object. Last, it round-trips a
 * MultiplexingWrapperDataObject through the XML converter and prints a generated GUID.
 */
package com.fenvolio.dm.example;

import com.fenvolio.dm.container.ServiceFactory;
import com.fenvolio.dm.container.PricingService;
import com.fenvolio.dm.container.ServiceHost;
import com.fenvolio.dm.msgbus.dataobject.MultiplexingWrapperDataObject;
import com.fenvolio.dm.repository.ApplicationProperties;
import com.fenvolio.dm.repository.DmApplicationProperties;
import com.fenvolio.dm.repository.Repository;
import com.fenvolio.dm.repository.RepositoryHolder;
import com.fenvolio.dm.repository.StandAloneRepositoryImpl;
import com.fenvolio.dm.util.GuidGenerator;
import com.fenvolio.dm.util.URLLocator;
import com.fenvolio.dm.util.xml.Converter;
import com.fenvolio.dm.util.xml.ConverterFactory;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays a caller of the library: loads the settings file named by the system property
 * com.fenvolio.dm.config-file, wires a repository, and prints what the library gives back.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Must run before RepositoryHolder.getApplicationProperties. Calling that getter before
        // anything is loaded throws IllegalStateException.
        DmApplicationProperties.initialiseApplicationProperties();
        ApplicationProperties settings = RepositoryHolder.getApplicationProperties();

        // the container's part: the service is an MBean on the platform MBeanServer
        ServiceHost.register("dm:service=Pricing", new PricingService());
        StandAloneRepositoryImpl wired = new StandAloneRepositoryImpl();
        wired.setDMServiceFactory(new ServiceFactory());
        // The repository has to be installed before RepositoryHolder.get. Otherwise get throws
        // IllegalStateException.
        RepositoryHolder.setInstance(wired);
        Repository repository = RepositoryHolder.get();

        System.out.println("application: " + settings.getName());
        System.out.println("currencies: " + Arrays.asList(settings.getPropertyList("desk.currencies")));
        System.out.println("pricing JNDI URL: " + URLLocator.getURLForJNDI("pricing"));
        System.out.println("DMService: " + repository.getDMService("dm:service=Pricing"));
        repository.put("desk", "EURUSD");
        System.out.println("object got back: " + repository.get("desk"));

        Converter converter = ConverterFactory.create();
        // The wrapper is built from a non-empty uid list, since an empty list is refused with
        // IllegalArgumentException.
        String xml = converter.convert(new MultiplexingWrapperDataObject(
            new ArrayList(Arrays.asList(new String[] {"u-1", "u-2"})), "EURUSD"));
        // Converting the XML string back returns an Object, so the result is cast to the wrapper
        // type that was written.
        MultiplexingWrapperDataObject back = (MultiplexingWrapperDataObject) converter.convert(xml);
        System.out.println("as XML: " + xml);
        System.out.println("from XML: uids " + back.getUids() + ", wrapped " + back.getWrappedObject());
        System.out.println("GUID: " + GuidGenerator.getId());
    }
}
