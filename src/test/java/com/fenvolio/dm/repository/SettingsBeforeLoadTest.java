package com.fenvolio.dm.repository;

import static org.junit.Assert.fail;

import com.fenvolio.dm.common.assertion.AssertionFailureError;

import org.junit.Test;

/**
 * What a caller gets before it has wired the library. Runs in a JVM of its own.
 */
public class SettingsBeforeLoadTest {

    @Test
    public void lookupsBeforeSetUpFail() {
        try {
            RepositoryHolder.get();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            RepositoryHolder.getApplicationProperties();
            fail();
        } catch (IllegalStateException expected) {
        }
        System.clearProperty("com.fenvolio.dm.config-file");
        try {
            DmApplicationProperties.initialiseApplicationProperties();
            fail();
        } catch (AssertionFailureError expected) {
        }
    }
}
