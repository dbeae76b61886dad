/*
 * Runs the older screens under Robolectric: Home, ByRegion, LongTrail, ListTrail, ShowTrailMap,
 * ShowInfo and the AboutHiking pair. Each test builds an activity, acts on its views, and reads
 * where it leads through next, with the chosen group, trail or topic read back from the
 * application and default preferences. Home's picture is driven with touch events in art
 * coordinates, scaled by the app's display ratio. Language is switched with changeLang, and
 * several checks depend on the trail data files for mt_110, mt_111, ct_041 and ct_058.
 */
package com.velvevan.enjoyhiking;

import static com.velvevan.enjoyhiking.TestSupport.dialogText;
import static com.velvevan.enjoyhiking.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    @BeforeClass
    public static void server() {
        TestSupport.standIn();
    }

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Short class name of the next activity started, or null when none was started.
     */
    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** A touch on Home's main picture at a point of its art (640 by 600, six tiles of 320 by 200). */
    private static void touch(View view, int action, int artX, int artY) {
        // Scales art coordinates to screen pixels. At ratio 1.5 the art point (160, 100) becomes
        // (240, 150).
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, artX * app().displayRatio, artY * app().displayRatio, 0);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void eachOfHomesSixAreasOpensItsScreenWithItsGroup() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View picture = home.findViewById(R.id.home_icon_default_imageview);
        // Areas are numbered row by row, two per row over three rows. Index a lies in column a % 2
        // and row a / 2, and null marks screens without a group.
        String[] opens = {".AboutHiking", ".ListTrail", ".ListTrail", ".ListTrail", ".LongTrail", ".ListTrail"};
        String[] groups = {null, "fw", "nt", "ct", null, "or"};
        for (int area = 0; area < 6; area++) {
            // The centre of each tile. For area 3 this is x = 1 * 320 + 160 = 480 and y = 1 * 200
            // + 100 = 300.
            int x = (area % 2) * 320 + 160, y = (area / 2) * 200 + 100;
            touch(picture, MotionEvent.ACTION_DOWN, x, y);
            assertEquals(View.VISIBLE, home.findViewById(R.id.home_icon_pressed_imageview).getVisibility());
            touch(picture, MotionEvent.ACTION_UP, x, y);
            assertEquals(opens[area], next(home));
            if (groups[area] != null) {
                // The group is checked both in memory and in the preferences.
                assertEquals(groups[area], app().chosenGroup);
                assertEquals(groups[area], PreferenceManager.getDefaultSharedPreferences(app()).getString("chosengroup", ""));
            }
        }
    }

    @Test
    public void aPressThatMovesToAnotherAreaOrStartsBetweenAreasOpensNothing() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View picture = home.findViewById(R.id.home_icon_default_imageview);
        View pressed = home.findViewById(R.id.home_icon_pressed_imageview);
        // Pressing area 0, moving into area 1 hides the pressed picture, and moving back shows it
        // again. Releasing in area 1 still opens nothing.
        touch(picture, MotionEvent.ACTION_DOWN, 160, 100);
        touch(picture, MotionEvent.ACTION_MOVE, 480, 100);
        assertEquals(View.GONE, pressed.getVisibility());
        touch(picture, MotionEvent.ACTION_MOVE, 170, 110);
        assertEquals(View.VISIBLE, pressed.getVisibility());
        touch(picture, MotionEvent.ACTION_UP, 480, 100);
        assertNull(next(home));

        // x = 320 is the border between the two columns, so the press hits no area.
        touch(picture, MotionEvent.ACTION_DOWN, 320, 100);
        assertEquals(View.GONE, pressed.getVisibility());
        touch(picture, MotionEvent.ACTION_UP, 320, 100);
        assertNull(next(home));
    }

    @Test
    public void homesTrackingAgreementLeadsToTheDeviceCheck() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View board = home.findViewById(R.id.home_agreementterms_layout);
        home.findViewById(R.id.home_tracking_imageview).performClick();
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals("Please read the terms before using the tracking service.", ((TextView) home.findViewById(R.id.home_agreement_textview)).getText().toString());
        home.findViewById(R.id.home_agreement_disagree_imageview).performClick();
        assertTrue(board.getVisibility() != View.VISIBLE);

        home.findViewById(R.id.home_tracking_imageview).performClick();
        home.findViewById(R.id.home_agreement_agree_imageview).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(".TrackingRegister", next(home));

        // With the server unreachable, accepting again shows the connection dialog instead of
        // leading on.
        app().syncServer = "http://127.0.0.1:1/";
        home.findViewById(R.id.home_agreement_agree_imageview).performClick();
        idleUntil(() -> dialogText().contains("Cannot connect to the internet."));
    }

    @Test
    public void regionsAndLongTrailsOpenTheirListsAndLongTrailRowsShowTheirStages() {
        ByRegion byRegion = Robolectric.buildActivity(ByRegion.class).setup().get();
        byRegion.findViewById(R.id.byRegion_name003_imageview).performClick();
        assertEquals(".ListTrail", next(byRegion));
        // The third region's group is r3.
        assertEquals("r3", PreferenceManager.getDefaultSharedPreferences(app()).getString("chosengroup", ""));
        LongTrail longTrail = Robolectric.buildActivity(LongTrail.class).setup().get();
        longTrail.findViewById(R.id.longTrail_name001_imageview).performClick();
        assertEquals(".ListTrail", next(longTrail));
        assertEquals("mt", app().chosenGroup);

        // ListTrail lists the group chosen above, mt, with a header row and two stage rows.
        ActivityController<ListTrail> controller = Robolectric.buildActivity(ListTrail.class).setup();
        ListView list = controller.get().getListView();
        assertEquals(3, list.getAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("MacLehose Trail", ((TextView) header.findViewById(R.id.trail_list_item_name)).getText().toString());
        // The header row has no stage image.
        assertEquals(View.GONE, header.findViewById(R.id.trail_list_item_stage).getVisibility());
        for (int row = 1; row <= 2; row++) {
            ImageView stage = list.getAdapter().getView(row, null, list).findViewById(R.id.trail_list_item_stage);
            assertEquals(View.VISIBLE, stage.getVisibility());
            // Row n's stage image traces, through the bitmap it was made from, back to drawable
            // stage_00n_en.
            assertEquals(app().getDrawableIdByName("stage_00" + row + "_en"),
                    shadowOf(shadowOf(app().trailListDisplay.get(row).getTrailStageImage()).getCreatedFromBitmap()).getCreatedFromResId());
        }

        // Clicking the header opens nothing. Row 2 opens the map and stores mt_111 as the chosen
        // trail.
        list.getAdapter().getView(0, null, list).performClick();
        assertNull(next(controller.get()));
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals(".ShowTrailMap", next(controller.get()));
        assertEquals("mt_111", PreferenceManager.getDefaultSharedPreferences(app()).getString("chosentrail", ""));

        app().changeLang(1);
        // Pause and resume let the list reload in the new language.
        controller.pause().resume();
        assertEquals("麥理浩徑第一段", list.getAdapter().getItem(1));
    }

    @Test
    public void theTrailMapPlacesFlagsAndPostsFromItsPlistsAndLeadsToShowInfo() {
        app().chosenTrailID = "mt_110";
        ShowTrailMap map = Robolectric.buildActivity(ShowTrailMap.class).setup().get();
        RelativeLayout layout = map.findViewById(R.id.showTrailMap_map_layout);
        // Six children: the first child, three posts, then the start and end flags, in the order
        // loadView adds them.
        assertEquals(6, layout.getChildCount());
        float r = app().displayRatio;
        // mt_110_pathinfo puts post M001 at 35% across and down the map's corners, its start flag at 15%.
        View post = layout.getChildAt(1);
        assertEquals("M001", post.getContentDescription().toString());
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) post.getLayoutParams();
        // The map art is 600 by 800 scaled by r. A post is centred on its point, and a rounding
        // difference of 1 is allowed.
        assertEquals((int) (600 * r * 0.35) - at.width / 2, at.leftMargin, 1);
        assertEquals((int) (800 * r * 0.35) - at.height / 2, at.topMargin, 1);
        View start = layout.getChildAt(4);
        assertEquals("Start", start.getContentDescription().toString());
        at = (RelativeLayout.LayoutParams) start.getLayoutParams();
        assertEquals((int) (600 * r * 0.15) - at.width / 2, at.leftMargin, 1);
        // The flag's foot sits on its point, so the whole height is taken off.
        assertEquals((int) (800 * r * 0.15) - at.height, at.topMargin, 1);
        assertEquals("End", layout.getChildAt(5).getContentDescription().toString());

        map.findViewById(R.id.showTrailMap_info_imageview).performClick();
        assertEquals(".ShowInfo", next(map));
        assertEquals(R.anim.grow_from_middle, shadowOf(map).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void showInfoHasOneDotPerPhotoAndTheTrailsTextInTheChosenLanguage() {
        app().chosenTrailID = "ct_041";
        // changeLang(2) gives the simplified-Chinese texts checked below.
        app().changeLang(2);
        ShowInfo info = Robolectric.buildActivity(ShowInfo.class).setup().get();
        LinearLayout dots = info.findViewById(R.id.showInfo_dot_layout);
        assertEquals(View.VISIBLE, dots.getVisibility());
        // ct_041 has two photos, giving two dots and two pager pages.
        assertEquals(2, dots.getChildCount());
        assertEquals(2, ((ViewPager) info.findViewById(R.id.showInfo_PhotoPager)).getAdapter().getCount());
        assertTrue(((TextView) info.findViewById(R.id.showInfo_description_textview)).getText().toString().startsWith("大帽山郊游径\n全长约4公里"));

        app().chosenTrailID = "ct_058";
        info = Robolectric.buildActivity(ShowInfo.class).setup().get();
        // A trail with one photo hides the dots.
        assertEquals(1, app().numOfPhoto);
        assertEquals(View.GONE, info.findViewById(R.id.showInfo_dot_layout).getVisibility());
    }

    @Test
    public void anAboutHikingTopicLoadsItsPageInTheChosenLanguage() throws Exception {
        app().changeLang(1);
        AboutHiking about = Robolectric.buildActivity(AboutHiking.class).setup().get();
        about.findViewById(R.id.aboutHiking_safetyguideline_imageview).performClick();
        assertEquals(".AboutHikingInfo", next(about));
        // The safety guideline topic is stored as a3.
        assertEquals("a3", PreferenceManager.getDefaultSharedPreferences(app()).getString(AppConstants.PREFER_CHOSENABOUT, ""));
        AboutHikingInfo page = Robolectric.buildActivity(AboutHikingInfo.class).setup().get();
        // With language 1 the page loads the asset a3_zh.html.
        assertEquals("file:///android_asset/a3_zh.html", shadowOf((WebView) page.findViewById(R.id.aboutHikingInfo_body_webview)).getLastLoadedUrl());
        assertTrue(new String(app().getAssets().open("a3_zh.html").readAllBytes(), "UTF-8").contains("安全指引"));
    }
}
