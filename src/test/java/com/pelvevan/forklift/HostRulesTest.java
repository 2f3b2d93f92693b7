/*
 * Checks how HttpAPI builds its URLs from the stored company ID and domain type, which the helper
 * writes through FMApplication. The first test clears the forklift.host property so the built-in
 * host rules apply, and restores it in finally so later tests in the same JVM still reach the
 * local backend. The second test keeps the property and checks that each host is sent to this
 * machine, with the websocket one port above the HTTP port.
 */
package com.pelvevan.forklift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.config.HttpAPI;

import org.junit.Test;

public class HostRulesTest extends Harness {

    /**
     * Writes the two settings the URL builders read; a null id leaves no company stored.
     */
    private static void company(String id, int domainType) {
        FMApplication.setCompanyIDSetting(id);
        FMApplication.setCompanyCompanyDomainType(domainType);
    }

    @Test
    public void hostFollowsCompanyIdAndDomainType() {
        // Saved so that finally can put it back. Without it, every later test would build real
        // hosts instead of loopback ones.
        String local = System.getProperty("forklift.host");
        System.clearProperty("forklift.host");
        try {
            company("PELVEVAN", 2);
            assertEquals("https://api.backend.example/auth/login", HttpAPI.getLoginUrl());
            assertTrue(HttpAPI.checkValidHost());
            // A leading @ on the same ID selects the dev host for domain type 2.
            company("@PELVEVAN", 2);
            assertEquals("https://dev-api.backend.example/auth/login", HttpAPI.getLoginUrl());
            // Global has no host in this code, and no company ID gives none either.
            company("PELVEVAN", 1);
            assertFalse(HttpAPI.checkValidHost());
            // The check-company URL is still built for domain type 1, but it has no real host in
            // front of its path.
            assertEquals("https://driver/app/checkCompanyId", HttpAPI.getCheckCompanyIDUrl("PELVEVAN", 1));
            company(null, 2);
            assertFalse(HttpAPI.checkValidHost());
        } finally {
            System.setProperty("forklift.host", local);
        }
    }

    @Test
    public void theHostSettingPointsEveryHostAtThisMachine() {
        String local = System.getProperty("forklift.host");
        int port = Integer.parseInt(local.substring(local.indexOf(':') + 1));
        company("@PELVEVAN", 2);
        assertEquals("http://" + local + "/auth/login", HttpAPI.getLoginUrl());
        assertEquals("http://" + local + "/apk/checkVersion", HttpAPI.getCheckVersionUrl());
        assertEquals("ws://127.0.0.1:" + (port + 1), HttpAPI.local("wss://dev-ws.notify.example"));
        // The domain that the code gives no host keeps failing.
        company("PELVEVAN", 1);
        assertFalse(HttpAPI.checkValidHost());
    }
}
