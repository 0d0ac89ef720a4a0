package com.peldevik.client.util.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldevik.client.model.screen.ScreenSharingQuality;

import java.awt.Point;
import java.net.Proxy;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Test;

/**
 * The local preferences kept under the application's key.
 */
public class LocalPreferencesTest {

    private static final String kKey = "peldevik-test-" + System.nanoTime();

    @After
    public void tearDown() throws Exception {
        Preferences.userRoot().node(kKey).removeNode();
        System.clearProperty("peldevik.logging.level");
    }

    @Test
    public void keepsValuesForTheNextStartAndDefaultsTheRest() {
        LocalPreferences prefs = new LocalPreferences(kKey);
        assertEquals(new Point(-1, -1), prefs.getWindowLocation());
        assertFalse(prefs.hasLastKnownProxy());
        prefs.setWindowLocation(new Point(10, 20));
        prefs.setCurrentProxyDetails(Proxy.Type.HTTP, "proxy.example", 3128);
        prefs.setScreenSharingQuality(ScreenSharingQuality.Fastest);

        LocalPreferences next = new LocalPreferences(kKey);
        assertEquals(new Point(10, 20), next.getWindowLocation());
        assertTrue(next.hasLastKnownProxy());
        assertEquals("proxy.example:3128", next.getLastKnownProxyHost() + ":" + next.getLastKnownProxyPort());
        assertTrue(next.isFastestScreenSharingMode());
        assertTrue(next.isSoundEnabled());
    }

    @Test
    public void loggingLevelFollowsThePropertiesUntilOneIsStored() {
        System.setProperty("peldevik.logging.level", "FINE");
        LocalPreferences prefs = new LocalPreferences(kKey);
        assertEquals("FINE", prefs.getLoggingLevel());
        prefs.setLoggingLevel("OFF");
        assertEquals("OFF", prefs.getLoggingLevel());
    }

    @Test
    public void aNewerVersionAsksForTheLicenceAgain() {
        LocalPreferences prefs = new LocalPreferences(kKey);
        prefs.setBuildNumberString("R10");
        assertTrue(prefs.versionRequiresLicenseAgreement());
        prefs.setAcceptedLicense();
        assertTrue(prefs.hasAcceptedVersion());
        assertFalse(prefs.versionRequiresLicenseAgreement());
        prefs.setBuildNumberString("R11");
        assertFalse(prefs.hasAcceptedVersion());
        assertTrue(prefs.versionRequiresLicenseAgreement());
    }

    @Test
    public void summaryLeavesOutPasswords() {
        LocalPreferences prefs = new LocalPreferences(kKey);
        prefs.setLoginUsername("ann@example.com");
        prefs.setLoginPassword("secret");
        prefs.setNetworkPassword("secret2");
        assertEquals("login.username=ann@example.com\n", prefs.getSummary());
    }
}
