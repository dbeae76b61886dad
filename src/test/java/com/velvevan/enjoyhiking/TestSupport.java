/*
 * Shared helpers for the Robolectric tests. The class keeps a single StandIn server, started
 * lazily and published through system properties, and a loop that pumps the main looper until a
 * condition holds. It also provides a bound tracking service, GPS fixes, a full registration flow
 * and a reader for dialog text. register relies on both standIn() and idleUntil, because the
 * verification code is only known after the server has recorded it.
 */
package com.velvevan.enjoyhiking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.StandIn;

/** One stand-in for the whole run, on a free port that the app's settings point at. */
final class TestSupport {
    static StandIn standIn;

    /**
     * Synchronized so that concurrent first calls cannot create two servers. Every later call
     * returns the same instance.
     */
    static synchronized StandIn standIn() {
        if (standIn == null) {
            try {
                // Port 0 lets the server pick a free port, which port() reads back below. An
                // IOException from the constructor is rethrown unchecked, so callers need no
                // throws clause.
                standIn = new StandIn(0, Paths.get("stubs/weather"), "4.1.1");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            standIn.start();
            String address = "http://127.0.0.1:" + standIn.port() + "/";
            // Both properties receive the same address, so both kinds of request go to this one
            // server.
            System.setProperty("syncServer", address);
            System.setProperty("weatherServer", address);
        }
        return standIn;
    }

    /** Runs the main looper until condition holds, as answers arrive from other threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 10 seconds of wall time. Each pass first runs whatever is
        // queued on the main looper, so callbacks posted from other threads are delivered before
        // the condition is checked.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out waiting");
    }

    /** Does the host's part for a bind: the tracking service is created and hands out its binder. */
    static LocationUpdatesService trackingService() {
        // The service is created but not started. The binder from onBind(null) is registered with
        // the shadow application, which then hands it to any bindService call for this component.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocationUpdatesService.class), service.onBind(null));
        return service;
    }

    static Location location(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix is
        // current by either clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Registers mobile through the registration screen with the code that the stand-in sends. */
    static TrackingRegister register(String mobile) throws Exception {
        TrackingRegister activity = Robolectric.buildActivity(TrackingRegister.class).setup().get();
        ((TextView) activity.findViewById(R.id.etPhone)).setText(mobile);
        activity.findViewById(R.id.btnGetCode).performClick();
        // Waits until the server has recorded a code for this number, then types that same code.
        idleUntil(() -> standIn().codeSentTo(mobile) != null);
        ((TextView) activity.findViewById(R.id.etAuthenticationCode)).setText(standIn().codeSentTo(mobile));
        activity.findViewById(R.id.btnConfirm).performClick();
        // Registration counts as done once a next activity has been started. Peeking leaves that
        // intent queued, so callers can still read it with getNextStartedActivity.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    /** The texts of the dialog shown last, joined by "|", or "" when none shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that has already been dismissed counts as none shown.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        // Each non-empty TextView adds its text followed by "|", in child order. A message with
        // one button therefore gives "message|OK|", and empty TextViews add nothing.
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
