/*
 * Runs MainActivity under Robolectric against the server started once by TestSupport.standIn().
 * Some tests start their own StandIn on a free port with another feed or version, then stop it.
 * The weather tests wait for the temperature text to fill in, then check values, icon resources
 * and stored fetch times. The agreement tests go through agree and read the outcome with
 * nextActivity. That outcome is an activity class, an implicit view intent or the text of a
 * dialog. Link and notification tests start from other entry points and use the same helper.
 */
package com.velvevan.enjoyhiking;

import static com.velvevan.enjoyhiking.TestSupport.dialogText;
import static com.velvevan.enjoyhiking.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.standIn();
    }

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, as recorded by
     * Robolectric.
     */
    private static int iconOf(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void weatherShowsTheFeedsValuesWeatherIconsFirstThenWarnings() throws Exception {
        // setup() creates, starts, resumes and shows the activity. The weather fetch then finishes
        // asynchronously, hence the wait.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView temperature = activity.findViewById(R.id.tvTemperature);
        idleUntil(() -> temperature.getText().length() > 0);

        assertEquals("28°C", temperature.getText().toString());
        assertEquals("76%", ((TextView) activity.findViewById(R.id.tvHumidity)).getText().toString());
        // Slots 0 and 1 hold the feed's weather icons, and warnings fill the following slots 2 and
        // 3.
        assertEquals(R.drawable.pic51, iconOf(activity, R.id.ivWeatherIcon0));
        assertEquals(R.drawable.pic62, iconOf(activity, R.id.ivWeatherIcon1));
        assertEquals(R.drawable.wfirey, iconOf(activity, R.id.ivWeatherIcon2));
        assertEquals(R.drawable.wmsgnl, iconOf(activity, R.id.ivWeatherIcon3));
        assertEquals("Light rain", activity.findViewById(R.id.ivWeatherIcon1).getContentDescription().toString());
        assertEquals("Yellow fire danger warning", activity.findViewById(R.id.ivWeatherIcon2).getContentDescription().toString());
        // A successful fetch stores its time, which later starts rely on.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getLong("LastFetchWeather", 0) > 0);
    }

    @Test
    public void fourWeatherIconsLeaveNoSlotForWarningsAndAFetchIsKeptFiveMinutes() throws Exception {
        // A feed with five weather icons and the usual warnings file, served from a temporary
        // directory.
        Path feed = Files.createTempDirectory("feed");
        Files.write(feed.resolve("rhrread.json"), ("{\"temperature\":{\"data\":[{\"place\":\"Hong Kong Observatory\",\"value\":19}]},"
                + "\"humidity\":{\"data\":[{\"place\":\"Hong Kong Observatory\",\"value\":60}]},\"icon\":[50,60,70,80,90]}").getBytes());
        Files.copy(Paths.get("stubs/weather/warnsum.json"), feed.resolve("warnsum.json"));
        // Port 0 lets the server pick a free port, read back through port(). The third argument is
        // the version it is given; the update test passes 4.2.0.
        StandIn other = new StandIn(0, feed, "4.1.1");
        other.start();
        try {
            app().weatherServer = "http://127.0.0.1:" + other.port() + "/";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView temperature = activity.findViewById(R.id.tvTemperature);
            idleUntil(() -> temperature.getText().length() > 0);
            assertEquals("19°C", temperature.getText().toString());
            // The fourth slot shows the fourth icon, 80. The fifth icon and every warning are left
            // out.
            assertEquals(R.drawable.pic80, iconOf(activity, R.id.ivWeatherIcon3));
            assertEquals("Windy", activity.findViewById(R.id.ivWeatherIcon3).getContentDescription().toString());
        } finally {
            // Stopped in finally so the server does not outlive a failed assertion.
            other.stop();
        }
        // The feed server is gone, yet a new activity still shows 19°C because the earlier fetch
        // is reused within five minutes.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("19°C", ((TextView) again.findViewById(R.id.tvTemperature)).getText().toString());
    }

    @Test
    public void aFailedWeatherFetchShowsDashes() throws Exception {
        // A path that serves no feed, so the fetch fails.
        app().weatherServer = "http://127.0.0.1:" + TestSupport.standIn.port() + "/nofeed/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView temperature = activity.findViewById(R.id.tvTemperature);
        idleUntil(() -> temperature.getText().length() > 0);

        assertEquals("--", temperature.getText().toString());
        assertEquals("--", ((TextView) activity.findViewById(R.id.tvHumidity)).getText().toString());
        // The default -1 tells a missing key from a stored 0, so this checks that the failure
        // wrote 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app()).getLong("LastFetchWeather", -1));
    }

    /**
     * Opens the agreement overlay, checks that it shows, and accepts.
     */
    private static MainActivity agree(MainActivity activity) {
        activity.findViewById(R.id.ivActivateBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.agreementLayout).getVisibility());
        activity.findViewById(R.id.btnAgree).performClick();
        return activity;
    }

    private static String nextActivity(MainActivity activity) throws Exception {
        // Waits for an activity start or a dialog, whichever the agreement leads to.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || !dialogText().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives the dialog text when no activity started, else the short class name for an
        // explicit intent, else action and data for a view intent.
        return next == null ? dialogText() : next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void agreeWithNoMobileRegisteredOpensRegistration() throws Exception {
        MainActivity activity = agree(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(".TrackingRegister", nextActivity(activity));
    }

    @Test
    public void agreeWithThisDevicesMobileOpensTracker() throws Exception {
        TestSupport.register("61234567");
        MainActivity activity = agree(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(".Tracker", nextActivity(activity));
    }

    @Test
    public void aMobileOfAnotherDeviceIsClearedAndRegisteredAgain() throws Exception {
        // A mobile stored both in preferences and in memory that does not belong to this device;
        // both must be cleared to empty.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("registermobile", "69990000").commit();
        app().registeredMobile = "69990000";
        MainActivity activity = agree(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals(".TrackingRegister", nextActivity(activity));
        assertEquals("", app().registeredMobile);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("registermobile", null));
    }

    @Test
    public void anOlderVersionGetsTheUpdateDialogWhoseButtonOpensTheLink() throws Exception {
        // A server reporting version 4.2.0, which is newer than the app, so the update dialog
        // appears.
        StandIn newer = new StandIn(0, Paths.get("stubs/weather"), "4.2.0");
        newer.start();
        try {
            app().syncServer = "http://127.0.0.1:" + newer.port() + "/";
            MainActivity activity = agree(Robolectric.buildActivity(MainActivity.class).setup().get());
            assertTrue(nextActivity(activity).startsWith("Update|Version 4.2.0 is out."));
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(Intent.ACTION_VIEW + " https://www.hiking.gov.hk/", nextActivity(activity));
        } finally {
            newer.stop();
        }
    }

    @Test
    public void anUnreachableServerGivesTheConnectionError() throws Exception {
        // Port 1, used here as an address that accepts no connection.
        app().syncServer = "http://127.0.0.1:1/";
        MainActivity activity = agree(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(nextActivity(activity).startsWith("Error|Cannot connect to the server."));
    }

    @Test
    public void notAgreeAndBackCloseTheOverlay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overlay = activity.findViewById(R.id.agreementLayout);
        activity.findViewById(R.id.ivActivateBtn).performClick();
        // Not Agree hides the overlay. Back then closes a reopened overlay without finishing the
        // activity.
        activity.findViewById(R.id.btnNotAgree).performClick();
        assertTrue(overlay.getVisibility() != View.VISIBLE);

        activity.findViewById(R.id.ivActivateBtn).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theTrackingNotificationGoesStraightToTheDeviceCheck() throws Exception {
        // The notification's extra skips the agreement overlay and goes straight to the device
        // check.
        Intent intent = new Intent(app(), MainActivity.class).putExtra(app().getString(R.string.notification_extra_trackingservice), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(".TrackingRegister", nextActivity(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.agreementLayout).getVisibility());
    }

    @Test
    public void theLinkButtonsOpenTheirPagesInAViewer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ivEnjoyHikingBtn).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://www.hiking.gov.hk/", nextActivity(activity));
        activity.findViewById(R.id.ivHighRiskBtn).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://www.hiking.gov.hk/content/fatal_and_accident_case", nextActivity(activity));
    }
}
