/*
 * Checks the Setting screen under Robolectric. The first test picks a language and a text size,
 * and checks that both are written to default shared preferences and to the application object. It
 * also checks that screens already open show the change once they come back to the foreground. The
 * second test opens and closes each collapsible section, then inspects the spans of the guide text
 * and the version line. Each test class first makes sure the shared StandIn server from
 * TestSupport is running.
 */
package com.velvevan.enjoyhiking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @BeforeClass
    public static void server() {
        // Runs once before this class's tests. TestSupport.standIn() starts the server only on its
        // first call in the run, so every test class can call it without starting a second server.
        TestSupport.standIn();
    }

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void languageAndSizePersistAndEveryScreenShowsThemOnReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<TrackingRegister> register = Robolectric.buildActivity(TrackingRegister.class).setup();
        TextView agree = main.get().findViewById(R.id.btnAgree);
        // Both screens are built before any change is made, so their views are kept and read again
        // later. The button size taken here is the medium baseline that the later asserts compare
        // against.
        float mediumSize = agree.getTextSize();
        float mediumContent = ((TextView) main.get().findViewById(R.id.tvAgreementContent)).getTextSize();
        // Stopping both screens puts them in the background. The later restart and resume are what
        // should make them apply the new language and size, as the asserts after them check.
        main.pause().stop();
        register.pause().stop();

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.cpChinesesZht).performClick();
        setting.findViewById(R.id.cpLarge).performClick();
        assertEquals("語言", ((TextView) setting.findViewById(R.id.tvLanguageHeading)).getText().toString());
        // These are the stored indexes: the Traditional Chinese chip stores 1 for the interface
        // language and the large chip stores 0 for the text size. Reading with a default of -1
        // makes a missing key fail instead of matching by chance.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt(AppConstants.PREFER_INTERFACE_LANG, -1));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app()).getInt(AppConstants.PREFER_TEXTSIZE, -1));
        assertEquals("zh", app().chosenLanguage);

        main.restart().resume();
        register.restart().resume();
        assertEquals("同意", agree.getText().toString());
        // The button keeps its medium size while the agreement content grows. So the large setting
        // is expected to enlarge body text but not this button.
        assertEquals(mediumSize, agree.getTextSize(), 0.01);
        assertTrue(((TextView) main.get().findViewById(R.id.tvAgreementContent)).getTextSize() > mediumContent);
        assertEquals("確認", ((TextView) register.get().findViewById(R.id.btnConfirm)).getText().toString());

        // The same Setting instance is clicked again. A fresh Setting is then built to show that
        // the chips are restored from the stored choices and not from the old instance's view
        // state.
        setting.findViewById(R.id.cpChinesesZhs).performClick();
        setting.findViewById(R.id.cpSmall).performClick();
        Setting again = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(((com.google.android.material.chip.Chip) again.findViewById(R.id.cpChinesesZhs)).isChecked());
        assertTrue(((com.google.android.material.chip.Chip) again.findViewById(R.id.cpSmall)).isChecked());
        // The Simplified Chinese chip sets lang to 2 on the application object, which the failure
        // message names.
        assertEquals("Simplified", 2, app().lang);
    }

    @Test
    public void sectionsOpenAndCloseAndTheGuideIsABoldHeadingWithNumberedLines() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // Each pair holds a heading id and the content id that the heading's click toggles. The
        // loop checks that every content starts hidden, opens on one click and hides again on a
        // second.
        int[][] sections = {{R.id.aboutHeadingLayout, R.id.aboutContentLayout}, {R.id.accessibilityHeadingLayout, R.id.accessibilityContentLayout},
                {R.id.guideHeadingLayout, R.id.guideContentLayout}, {R.id.copyrightHeadingLayout, R.id.copyrightContentLayout},
                {R.id.disclaimerHeadingLayout, R.id.disclaimerContentLayout}, {R.id.privacyPolicyHeadingLayout, R.id.privacyPolicyContentLayout}};
        for (int[] section : sections) {
            View content = setting.findViewById(section[1]);
            assertEquals(View.GONE, content.getVisibility());
            setting.findViewById(section[0]).performClick();
            // Idling the main looper for a second lets any delayed work posted by the click finish
            // before visibility is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, content.getVisibility());
            setting.findViewById(section[0]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, content.getVisibility());
        }

        Spanned guide = (Spanned) ((TextView) setting.findViewById(R.id.tvGuideContent)).getText();
        assertTrue(guide.toString().startsWith("Using the tracking service\n\nRegister your mobile number"));
        // Only spans covering the first character are fetched. Exactly one bold StyleSpan there,
        // ending at the heading's length, shows that the heading alone is bold.
        StyleSpan[] bold = guide.getSpans(0, 1, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("Using the tracking service".length(), guide.getSpanEnd(bold[0]));
        OrderedListSpan[] numbered = guide.getSpans(0, guide.length(), OrderedListSpan.class);
        // Exactly three OrderedListSpan pieces are expected. They are read in the order getSpans
        // returns them, and each covers its line including the newline, except the last line.
        assertEquals(3, numbered.length);
        String[] lines = new String[3];
        for (int i = 0; i < 3; i++) lines[i] = guide.subSequence(guide.getSpanStart(numbered[i]), guide.getSpanEnd(numbered[i])).toString();
        assertArrayEquals(new String[] {"Register your mobile number with the code sent by SMS.\n", "Turn tracking on before you set out.\n", "Turn tracking off when you are back."}, lines);
        // This is the same version string that TestSupport hands to StandIn when it starts the
        // server.
        assertEquals("Version : 4.1.1", ((TextView) setting.findViewById(R.id.tvVersion)).getText().toString());
    }
}
