/*
 * Drives the Tracker screen and LocationUpdatesService together under Robolectric. The tests
 * switch tracking on through the privacy and permission prompts, send a GPS fix to StandIn, and
 * switch off or let the session expire. Other tests check that tracking stays off on a denied
 * permission or a bind that never connects. setUp creates the service and registers its binder
 * before any Tracker is built. Unsent locations are seeded by writing gpslog.txt directly. Each
 * registering test uses its own mobile number, because StandIn is shared across the run and
 * per-number counts would otherwise include other tests' sends.
 */
package com.velvevan.enjoyhiking;

import static com.velvevan.enjoyhiking.TestSupport.dialogText;
import static com.velvevan.enjoyhiking.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private MainApplication app;
    private LocationUpdatesService service;

    @BeforeClass
    public static void server() {
        TestSupport.standIn();
    }

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Done before any Tracker is built, so that the Tracker's bindService call receives this
        // service's binder.
        service = TestSupport.trackingService();
    }

    private ActivityController<Tracker> openTracker() {
        ActivityController<Tracker> controller = Robolectric.buildActivity(Tracker.class).setup();
        // Idling lets the service connection callback, which Robolectric posts to the main looper,
        // run before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private String text(Tracker tracker, int id) {
        return ((TextView) tracker.findViewById(id)).getText().toString();
    }

    private void store(String locations) throws Exception {
        // Replaces gpslog.txt in app-private storage with the given comma-separated records. Tests
        // then expect getLocations() to be empty once those records have been handled.
        try (FileOutputStream out = app.openFileOutput("gpslog.txt", Context.MODE_PRIVATE)) {
            out.write(locations.getBytes());
        }
    }

    /** ON, privacy OK, the rationale's Next, then the system's answer. */
    private Tracker switchOn(int grant) {
        Tracker tracker = openTracker().get();
        tracker.findViewById(R.id.switchOnLayout).performClick();
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.privacyAlertLayout).getVisibility());
        tracker.findViewById(R.id.btnOK).performClick();
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.permissionAlertLayout).getVisibility());
        tracker.findViewById(R.id.btnNext).performClick();
        // The exact permissions the activity requested are answered. In the granted case they are
        // also granted on the application, so later permission checks agree with the result passed
        // in.
        String[] asked = shadowOf(tracker).getLastRequestedPermission().requestedPermissions;
        if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked);
        tracker.onRequestPermissionsResult(34, asked, new int[] {grant, grant});
        shadowOf(Looper.getMainLooper()).idle();
        return tracker;
    }

    @Test
    public void trackingOnSendsAFixInsideHongKongAndShowsExpiryAndLastSent() throws Exception {
        TestSupport.register("64567890");
        Tracker tracker = switchOn(PackageManager.PERMISSION_GRANTED);

        assertTrue(Utils.requestingLocationUpdates(app));
        assertTrue(app.trackingServiceRunning);
        Date expiry = new Date(app.getExpiry());
        // The expiry must be about TRACKING_PERIOD from now. The 60-second tolerance covers the
        // time spent in setup and registration.
        assertTrue(Math.abs(app.getExpiry() - System.currentTimeMillis() - LocationUpdatesService.TRACKING_PERIOD) < 60000);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(expiry), text(tracker, R.id.tvExpiryDate));
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(expiry), text(tracker, R.id.tvExpiryTime));
        assertEquals("Tracking is on", tracker.findViewById(R.id.switchOnLayout).getContentDescription().toString());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records startService calls. The recorded intent is therefore handed to
        // the already-created service by hand.
        service.onStartCommand(start, 0, 1);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Waits until the service has registered for GPS updates; before that, a simulated
        // location would reach no listener.
        idleUntil(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locationManager).simulateLocation(TestSupport.location(22.3, 114.17, 20));
        // Advancing the looper by 20 seconds lets any delayed send posted by the service come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        idleUntil(() -> !text(tracker, R.id.tvLastSentTime).isEmpty());

        assertEquals(1, TestSupport.standIn.locationsOf("64567890").size());
        String[] line = TestSupport.standIn.locationsOf("64567890").get(0).split(",");
        assertEquals(22.3, Double.parseDouble(line[0]), 1e-5);
        assertEquals(114.17, Double.parseDouble(line[1]), 1e-5);
        // The third and fourth fields of the sent line must read 0 and 20 for this fix. The empty
        // getLocations() right after shows that nothing is left pending once the send succeeds.
        assertEquals("0,20", line[2] + "," + line[3]);
        assertEquals("", app.getLocations());
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(app.getLastSent())), text(tracker, R.id.tvLastSentTime));

        // The foreground notification's content intent must reopen MainActivity, with the
        // tracking-service extra set to true.
        Intent reopen = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue(reopen.getBooleanExtra(app.getString(R.string.notification_extra_trackingservice), false));

        // One unsent record is seeded before switching off. Switching off must send it, which
        // brings this number's count at the server from 1 to 2.
        store("22.31,114.18,5,10,2026-12-17 10:00:00 +0800");
        tracker.findViewById(R.id.switchOffLayout).performClick();
        idleUntil(() -> TestSupport.standIn.locationsOf("64567890").size() == 2);
        assertFalse(Utils.requestingLocationUpdates(app));
        assertFalse(app.trackingServiceRunning);
        assertEquals(0, app.getExpiry());
        assertEquals("", text(tracker, R.id.tvExpiryDate));
    }

    @Test
    public void aDeniedPermissionTurnsTrackingOffAndPointsToTheSettings() {
        Tracker tracker = switchOn(PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.goSettingAlertLayout).getVisibility());
        assertFalse(app.trackingServiceRunning);
        tracker.findViewById(R.id.btnGoSetting).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(tracker).getNextStartedActivity().getAction());
    }

    @Test
    public void offWhileOfflineWithUnsentLocationsAsksFirst() throws Exception {
        Tracker tracker = switchOn(PackageManager.PERMISSION_GRANTED);
        store("22.31,114.18,5,10,2026-12-17 10:00:00 +0800");
        // Setting a null active network makes the device look offline, which is expected to raise
        // the warning dialog instead of stopping at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        tracker.findViewById(R.id.switchOffLayout).performClick();
        assertTrue(dialogText().startsWith("Warning|You are offline."));
        // Until the dialog is confirmed, tracking stays on.
        assertTrue(app.trackingServiceRunning);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.trackingServiceRunning);
        assertFalse(Utils.requestingLocationUpdates(app));
        // After confirming, tracking is off and no locations remain pending, even though nothing
        // could be sent while offline.
        assertEquals("", app.getLocations());
    }

    @Test
    public void onReturnAnExpiredSessionIsFlushedAndResetAndARunningOneGoesOn() throws Exception {
        TestSupport.register("65678901");
        ActivityController<Tracker> controller = openTracker();
        // A future value written directly under "serviceexpiry" makes the next resume start the
        // service again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("serviceexpiry", System.currentTimeMillis() + 3600000).commit();
        controller.pause().resume();
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.trackingServiceRunning);

        store("22.32,114.19,8,12,2026-12-17 09:00:00 +0800");
        // An expiry one second in the past makes the next resume treat the session as over. The
        // seeded record must be sent, and both the expiry and the date field reset.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("serviceexpiry", System.currentTimeMillis() - 1000).commit();
        controller.pause().resume();
        idleUntil(() -> TestSupport.standIn.locationsOf("65678901").size() == 1);
        assertFalse(app.trackingServiceRunning);
        assertEquals(0, app.getExpiry());
        assertEquals("", app.getLocations());
        assertEquals("", text(controller.get(), R.id.tvExpiryDate));

        shadowOf(app).clearStartedServices();
        controller.pause().resume();
        // After the reset, a further resume must start no service at all.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void anExpiredSessionFoundBeforeTheBindConnectsIsSentOnceItConnects() throws Exception {
        TestSupport.register("68123456");
        Utils.setRequestingLocationUpdates(app, true);
        app.trackingServiceRunning = true;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("serviceexpiry", System.currentTimeMillis() - 1000).commit();
        store("22.33,114.20,9,15,2026-12-17 08:00:00 +0800");
        // No idle follows the resume, so the Tracker meets the expired session before its bind has
        // connected. idleUntil then lets the bind connect, and the seeded record must reach the
        // server.
        Robolectric.buildActivity(Tracker.class).create().start().resume();
        idleUntil(() -> TestSupport.standIn.locationsOf("68123456").size() == 1);
        assertFalse(Utils.requestingLocationUpdates(app));
        assertEquals(0, app.getExpiry());
        assertEquals("", app.getLocations());
    }

    @Test
    public void okWithPermissionHeldBeforeTheBindConnectsLeavesTrackingOff() {
        // The bind never connects here. Pressing OK with both permissions already held must only
        // hide the privacy prompt and must not switch tracking on.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocationUpdatesService.class));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Tracker tracker = openTracker().get();
        tracker.findViewById(R.id.switchOnLayout).performClick();
        tracker.findViewById(R.id.btnOK).performClick();
        assertEquals(View.INVISIBLE, tracker.findViewById(R.id.privacyAlertLayout).getVisibility());
        assertFalse(Utils.requestingLocationUpdates(app));
    }

    @Test
    public void changeMobileStopsTrackingAndOpensRegistration() {
        Tracker tracker = switchOn(PackageManager.PERMISSION_GRANTED);
        tracker.findViewById(R.id.btnChangeMobile).performClick();
        // Changing the mobile must stop tracking before the registration screen is opened.
        assertFalse(app.trackingServiceRunning);
        Intent next = shadowOf(tracker).getNextStartedActivity();
        assertEquals(TrackingRegister.class.getName(), next.getComponent().getClassName());
    }
}
