/*
 * Checks the registration screen and the how-to-use screen. A full registration, using the code
 * StandIn records, must store the mobile on the application and in default shared preferences,
 * then start Tracker. A short number, a short code and a wrong code must each show their own
 * dialog and leave the mobile unregistered. The how-to-use screen must open from both registration
 * and Tracker, follow the chosen language, open Setting and finish on back.
 */
package com.velvevan.enjoyhiking;

import static com.velvevan.enjoyhiking.TestSupport.dialogText;
import static com.velvevan.enjoyhiking.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingRegisterTest {
    @BeforeClass
    public static void server() {
        TestSupport.standIn();
    }

    @Test
    public void theCodeSentBySmsRegistersTheMobileAndOpensTheTracker() throws Exception {
        TrackingRegister activity = TestSupport.register("62345678");

        // register() only peeked at the started activity, so it is still queued here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tracker.class.getName(), next.getComponent().getClassName());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals("62345678", app.registeredMobile);
        assertEquals("62345678", PreferenceManager.getDefaultSharedPreferences(app).getString("registermobile", ""));
    }

    @Test
    public void wrongLengthsAndARefusedCodeGiveTheirDialogs() throws Exception {
        TrackingRegister activity = Robolectric.buildActivity(TrackingRegister.class).setup().get();
        TextView phone = activity.findViewById(R.id.etPhone);
        TextView code = activity.findViewById(R.id.etAuthenticationCode);

        phone.setText("6123");
        activity.findViewById(R.id.btnGetCode).performClick();
        // Four digits fail the 8-digit check. The dialog holds just the message and the OK button,
        // joined by dialogText.
        assertEquals("Please enter an 8-digit mobile number.|OK|", dialogText());
        activity.findViewById(R.id.btnConfirm).performClick();
        // Confirming with the same short number gives a different prompt, asking for the number
        // first.
        assertEquals("Please enter your 8-digit mobile number first.|OK|", dialogText());

        phone.setText("63456789");
        // A valid number with a 2-digit code reaches the code-length check instead.
        code.setText("12");
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter the 4-digit verification code.|OK|", dialogText());

        activity.findViewById(R.id.btnGetCode).performClick();
        idleUntil(() -> TestSupport.standIn.codeSentTo("63456789") != null);
        // A code different from the one sent is always typed: "0001" when the sent code is "0000",
        // otherwise "0000". Verification must therefore fail.
        code.setText(TestSupport.standIn.codeSentTo("63456789").equals("0000") ? "0001" : "0000");
        activity.findViewById(R.id.btnConfirm).performClick();
        idleUntil(() -> dialogText().startsWith("Verification failed"));
        // A refused code leaves registeredMobile empty and starts no activity.
        assertEquals("", ((MainApplication) RuntimeEnvironment.getApplication()).registeredMobile);
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void howToUseOpensFromRegistrationAndTrackerAndShowsTheInstructions() {
        TrackingRegister register = Robolectric.buildActivity(TrackingRegister.class).setup().get();
        register.findViewById(R.id.btnHowToUse).performClick();
        assertEquals(HowToUse.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The service binder is registered before Tracker is built, so that Tracker's bind
        // connects as it does in TrackerTest.
        TestSupport.trackingService();
        Tracker tracker = Robolectric.buildActivity(Tracker.class).setup().get();
        tracker.findViewById(R.id.btnHowToUse).performClick();
        Intent howToUse = shadowOf(tracker).getNextStartedActivity();
        assertEquals(HowToUse.class.getName(), howToUse.getComponent().getClassName());

        ((MainApplication) RuntimeEnvironment.getApplication()).changeLang(2);
        // Switching to language 2 comes before HowToUse is built, so its heading and content
        // appear in Simplified Chinese. The intent captured from Tracker is reused to build it.
        HowToUse activity = Robolectric.buildActivity(HowToUse.class, howToUse).setup().get();
        assertEquals("如何使用追踪服务", ((TextView) activity.findViewById(R.id.tvHowToUseHeading)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvHowToUseContent)).getText().toString().startsWith("1. 以短讯"));
        activity.findViewById(R.id.ivSettingBtn).performClick();
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        // Back must finish the screen instead of starting another.
        assertTrue(activity.isFinishing());
    }
}
