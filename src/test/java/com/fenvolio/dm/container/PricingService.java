package com.fenvolio.dm.container;

import java.util.Properties;

/**
 * Plays a caller's DMService for the tests and the example.
 */
public class PricingService implements DMService {
    public void start() {
    }

    public void stop() {
    }

    public void init(Properties props) {
    }

    public String toString() {
        return "pricing service";
    }
}
