/*
 * Drives LocationUpdatesService under Robolectric with simulated GPS fixes. It checks what reaches
 * the location log on the server started by TestSupport.standIn() and what stays in the app's own
 * log. startTracking resets tracking data, asks the service for updates, hands onStartCommand the
 * intent that was started on the application, and idles until a GPS request is registered. fix
 * then feeds one location and moves the main looper forward.
 */
package com.velvevan.enjoyhiking;

import static com.velvevan.enjoyhiking.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {
    private MainApplication app;
    private LocationManager locationManager;

    @BeforeClass
    public static void server() {
        TestSupport.standIn();
    }

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Without fine-location permission the service could not register the GPS request that
        // startTracking waits for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts tracking as Tracker and the host do, and lets the loop start listening. */
    private LocationUpdatesService startTracking() throws Exception {
        // Clears fixes and send state left by an earlier test, since the application object
        // carries them.
        app.resetTrackingData();
        LocationUpdatesService service = TestSupport.trackingService();
        service.requestLocationUpdates();
        // Robolectric records the started service but does not run it, so the recorded intent is
        // delivered here as the host would.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idleUntil(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        return service;
    }

    private void fix(double lat, double lng, float accuracy) {
        shadowOf(locationManager).simulateLocation(TestSupport.location(lat, lng, accuracy));
        // Past the listener's 2-second minimum between updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void fixesOutsideHongKongAreIgnoredAndTheMostAccurateOfThreeIsLogged() throws Exception {
        TestSupport.register("66789012");
        startTracking();
        // This fix and the next lie outside Hong Kong and should be skipped. The next three lie
        // inside with accuracies 80, 60 and 70.
        fix(22.10, 114.20, 5);
        fix(22.40, 114.60, 5);
        fix(22.35, 114.10, 80);
        fix(22.36, 114.11, 60);
        fix(22.37, 114.12, 70);
        // Once three fixes are accepted, GPS requests are removed.
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> app.getLastSent() > 0);
        // Only the fix with accuracy 60, the smallest, is sent. Its fields are latitude first,
        // accuracy at index 3, and a timestamp with a zone offset at index 4.
        assertEquals(1, TestSupport.standIn.locationsOf("66789012").size());
        String[] line = TestSupport.standIn.locationsOf("66789012").get(0).split(",");
        assertEquals(22.36, Double.parseDouble(line[0]), 1e-5);
        assertEquals("60", line[3]);
        assertTrue(line[4].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"));
        // The local log is emptied after a successful send, but tracking stays requested.
        assertEquals("", app.getLocations());
        assertTrue(Utils.requestingLocationUpdates(app));
    }

    @Test
    public void aRefusingServerStopsTrackingAndKeepsTheLog() throws Exception {
        // Set only in memory and never registered with the server, so the server refuses this
        // mobile's fixes.
        app.registeredMobile = "67000000";
        LocationUpdatesService service = startTracking();
        fix(22.30, 114.17, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        idleUntil(() -> !Utils.requestingLocationUpdates(app));

        assertFalse(app.trackingServiceRunning);
        assertTrue(shadowOf(service).isForegroundStopped());
        // Nothing was accepted, so lastSent stays 0 and the fix remains in the local log.
        assertEquals(0, app.getLastSent());
        assertTrue(app.getLocations().startsWith("22.3"));
    }
}
