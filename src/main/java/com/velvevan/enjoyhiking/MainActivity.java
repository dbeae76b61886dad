/*
 * Builds the app's main screen and runs the entry into tracking. onCreate sizes every view in code
 * through theApp's display helpers, then applies text size and language; changeLangLayout picks
 * images and strings by adding theApp.LANGEXTENSION[lang] to a base resource name. On each
 * ordinary resume, loadWeather shows cached weather from default SharedPreferences and refreshes
 * it when stale: two GET requests fill weatherJSONstr and warningJSONstr, and tokenWeather parses
 * them once both exist, then saves and redraws. Tapping activate opens an agreement overlay, or
 * goes straight to chkDevice if the tracking service is running. chkDevice posts device details
 * and sends the user to registration, the tracker, an update dialog or an error dialog, depending
 * on the reply.
 */
package com.velvevan.enjoyhiking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button it wires, so onClick tells them apart by comparing
 * the clicked view with the stored view fields.
 */
public class MainActivity extends AppCompatActivity implements OnClickListener {
    private MainApplication theApp;
    private ImageView ivSettingBtn;
    private ImageView ivActivateBtn;
    private ImageView ivHighRiskBtn;
    private ImageView ivEnjoyHikingBtn;
    private ConstraintLayout agreementLayout;
    private JustifyTextView tvAgreementHeading;
    private JustifyTextView tvAgreementContent;
    private JustifyTextView tvPrivacyHeading;
    private JustifyTextView tvPrivacyContent;
    private Button btnAgree;
    private Button btnNotAgree;
    /**
     * The text-size and language indexes last applied to this screen; onResume compares them with
     * theApp's current values to decide whether to rebuild sizes and texts.
     */
    private int thisTextsize;
    private int thisLang;
    /**
     * Both page addresses are opened with an ACTION_VIEW intent from onClick, so whichever app
     * handles web links shows them.
     */
    final String ENJOYHIKING_URL = "https://www.hiking.gov.hk/";
    final String HIGHRISK_URL = "https://www.hiking.gov.hk/content/fatal_and_accident_case";

    /**
     * Preference keys shared by saveWeather, which writes them, and showWeather, which reads them;
     * icon slots 0 to 3 map in order to the four weather ImageViews.
     */
    final String PREFERENCESKEY_LASTFETCHWEATHER = "LastFetchWeather";
    final String PREFERENCESKEY_TEMPERATURE = "Temperature";
    final String PREFERENCESKEY_HUMIDITY = "Humidity";
    final String PREFERENCESKEY_WEATHERICON0 = "WeatherIcon0";
    final String PREFERENCESKEY_WEATHERICON1 = "WeatherIcon1";
    final String PREFERENCESKEY_WEATHERICON2 = "WeatherIcon2";
    final String PREFERENCESKEY_WEATHERICON3 = "WeatherIcon3";
    final String PREFERENCESKEY_ICONDESC0 = "IconDesc0";
    final String PREFERENCESKEY_ICONDESC1 = "IconDesc1";
    final String PREFERENCESKEY_ICONDESC2 = "IconDesc2";
    final String PREFERENCESKEY_ICONDESC3 = "IconDesc3";
    /**
     * Multiplied by 1000L in loadWeather, so 300 seconds becomes a 300000 ms staleness limit.
     */
    final int WEATHER_RELOADTIME = 300; // seconds
    /**
     * Raw bodies of the two weather responses; an empty string means that response has not arrived
     * yet in the current fetch round, and each success callback checks the other string before
     * parsing.
     */
    private String weatherJSONstr = "";
    private String warningJSONstr = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Holds the application object, which carries the shared settings (lang, textsize), the
        // scaling helpers, the server prefixes and the registration state used throughout this
        // screen.
        theApp =(MainApplication) getApplication();
        theApp.adjustFontScale(getResources().getConfiguration(),1.0f,this);

        // Must run before changeSizeLayout and changeLangLayout, because it assigns the view
        // fields (agreement texts, buttons) that those two methods dereference; reversing the
        // order would raise a NullPointerException.
        setBasicLayout();
        changeSizeLayout(theApp.textsize);
        changeLangLayout(theApp.lang);

        // The agreement overlay starts hidden and is only shown from the activate flow.
        setInitState();
    }

    /**
     * Hands the root display layout to theApp before building the nav bar and body, each of which
     * fetches and sizes its own views.
     */
    private void setBasicLayout() {
        ConstraintLayout displayLayout = findViewById(R.id.displayLayout);
        theApp.setDisplayLayout(displayLayout);
        setNavLayout();
        setBodyLayout();
    }

    /**
     * The nav bar is 66 scaled units high; the same 66 is subtracted in setBodyLayout to size the
     * background, so change both together.
     */
    public void setNavLayout() {
        ConstraintLayout navbarLayout = findViewById(R.id.navbarLayout);
        ViewGroup.LayoutParams textLayoutParam = navbarLayout.getLayoutParams();
        textLayoutParam.height = theApp.getDisplayPixels(66);
        navbarLayout.setLayoutParams(textLayoutParam);
        navbarLayout.setBackgroundColor(getResources().getColor(R.color.colorNavBg));

        ImageView ivIcon = findViewById(R.id.ivIcon);
        textLayoutParam = ivIcon.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(75);
        textLayoutParam.height = theApp.getDisplayPixels(66);
        ivIcon.setLayoutParams(textLayoutParam);
        ivIcon.setImageResource(R.drawable.navbar_icon);

        // Only sizes and listeners are set here; the settings image itself depends on language and
        // is assigned in changeLangLayout.
        ivSettingBtn = findViewById(R.id.ivSettingBtn);
        textLayoutParam = ivSettingBtn.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(63);
        textLayoutParam.height = theApp.getDisplayPixels(56);
        ivSettingBtn.setLayoutParams(textLayoutParam);
        ivSettingBtn.setOnClickListener(this);
        ivSettingBtn.setOnTouchListener(theApp.colorFilterListener);
    }

    /**
     * Sets sizes, margins, colours and listeners for the weather strip, the buttons and the
     * agreement overlay, and stores the views that later methods need in fields. No texts or
     * language images are set here; changeLangLayout and showWeather fill those.
     */
    private void setBodyLayout() {
        int myColor = getResources().getColor(R.color.colorGeneralText);

        ConstraintLayout bodyLayout = findViewById(R.id.bodyLayout);
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.colorMainBg));

        ImageView ivBackground = findViewById(R.id.ivBackground);
        ViewGroup.LayoutParams textLayoutParam = ivBackground.getLayoutParams();
        textLayoutParam.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        // Fills the screen height minus the 66-unit nav bar, and CENTER_CROP keeps the image's
        // aspect ratio while covering that area.
        textLayoutParam.height = theApp.screenHeight - theApp.getDisplayPixels(66);
        ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBackground.setLayoutParams(textLayoutParam);
        ivBackground.setImageResource(R.drawable.mainbg);

        ConstraintLayout weatherLayout = findViewById(R.id.weatherLayout);
        weatherLayout.setBackgroundResource(R.drawable.roundcorner);
        textLayoutParam = weatherLayout.getLayoutParams();
        textLayoutParam.height = theApp.getDisplayPixels(54);
        weatherLayout.setLayoutParams(textLayoutParam);
        ((ViewGroup.MarginLayoutParams)weatherLayout.getLayoutParams()).setMargins(
                theApp.getDisplayPixels(20),
                theApp.getDisplayPixels(15),
                theApp.getDisplayPixels(15),
                0);
        weatherLayout.setBackgroundColor(Color.WHITE);

        // The four 40x40 icon slots stay empty here; showWeather later sets their images and
        // descriptions from stored resource ids.
        ImageView pic0 = findViewById(R.id.ivWeatherIcon0);
        textLayoutParam = pic0.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(40);
        textLayoutParam.height = theApp.getDisplayPixels(40);
        pic0.setLayoutParams(textLayoutParam);

        ImageView pic1 = findViewById(R.id.ivWeatherIcon1);
        textLayoutParam = pic1.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(40);
        textLayoutParam.height = theApp.getDisplayPixels(40);
        pic1.setLayoutParams(textLayoutParam);

        ImageView pic2 = findViewById(R.id.ivWeatherIcon2);
        textLayoutParam = pic2.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(40);
        textLayoutParam.height = theApp.getDisplayPixels(40);
        pic2.setLayoutParams(textLayoutParam);

        ImageView pic3 = findViewById(R.id.ivWeatherIcon3);
        textLayoutParam = pic3.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(40);
        textLayoutParam.height = theApp.getDisplayPixels(40);
        pic3.setLayoutParams(textLayoutParam);

        // The humidity and temperature readings use fixed 24-size text, unlike the agreement
        // texts, whose sizes follow the user's text-size setting.
        ImageView ivHumidity = findViewById(R.id.ivHumidity);
        textLayoutParam = ivHumidity.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(15);
        textLayoutParam.height = theApp.getDisplayPixels(40);
        ivHumidity.setLayoutParams(textLayoutParam);
        ivHumidity.setImageResource(R.drawable.humidity);

        TextView tvHumidity = findViewById(R.id.tvHumidity);
        textLayoutParam = tvHumidity.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(60);
        textLayoutParam.height = theApp.getDisplayPixels(40);
        tvHumidity.setTextSize(theApp.getDisplayFontSize(24));
        tvHumidity.setLayoutParams(textLayoutParam);

        ImageView ivTemperature = findViewById(R.id.ivTemperature);
        textLayoutParam = ivTemperature.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(15);
        textLayoutParam.height = theApp.getDisplayPixels(40);
        ivTemperature.setLayoutParams(textLayoutParam);
        ivTemperature.setImageResource(R.drawable.temperature);

        TextView tvTemperature = findViewById(R.id.tvTemperature);
        textLayoutParam = tvTemperature.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(55);
        textLayoutParam.height = theApp.getDisplayPixels(40);
        tvTemperature.setTextSize(theApp.getDisplayFontSize(24));
        tvTemperature.setLayoutParams(textLayoutParam);

        // Starts at 200x200; changeLangLayout then resets the height per language, so the height
        // here is only the first value used.
        ivActivateBtn = findViewById(R.id.ivActivateBtn);
        textLayoutParam = ivActivateBtn.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(200);
        textLayoutParam.height = theApp.getDisplayPixels(200);
        ivActivateBtn.setLayoutParams(textLayoutParam);
        ((ViewGroup.MarginLayoutParams)ivActivateBtn.getLayoutParams()).setMargins(
                theApp.getDisplayPixels(143),
                0,
                0,
                theApp.getDisplayPixels(208));
        ivActivateBtn.setOnClickListener(this);
        ivActivateBtn.setOnTouchListener(theApp.colorFilterListener);

        ImageView ivSponsor = findViewById(R.id.ivSponsor);
        textLayoutParam = ivSponsor.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(150);
        textLayoutParam.height = theApp.getDisplayPixels(30);
        ivSponsor.setLayoutParams(textLayoutParam);
        ((ViewGroup.MarginLayoutParams)ivSponsor.getLayoutParams()).setMargins(
                theApp.getDisplayPixels(15),
                theApp.getDisplayPixels(0),
                theApp.getDisplayPixels(0),
                theApp.getDisplayPixels(0));

        // The two bottom link buttons use mirrored margins, 22 units from the left on this one and
        // from the right on ivHighRiskBtn, with the separator image placed between them.
        ivEnjoyHikingBtn = findViewById(R.id.ivEnjoyHikingBtn);
        textLayoutParam = ivEnjoyHikingBtn.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(160);
        textLayoutParam.height = theApp.getDisplayPixels(50);
        ivEnjoyHikingBtn.setLayoutParams(textLayoutParam);
        ((ViewGroup.MarginLayoutParams)ivEnjoyHikingBtn.getLayoutParams()).setMargins(
                theApp.getDisplayPixels(22),
                0,
                0,
                theApp.getDisplayPixels(32));
        ivEnjoyHikingBtn.setImageResource(R.drawable.enjoyhikingbtn);
        ivEnjoyHikingBtn.setOnClickListener(this);
        ivEnjoyHikingBtn.setOnTouchListener(theApp.colorFilterListener);

        ImageView ivSeperator = findViewById(R.id.ivSeperator);
        textLayoutParam = ivSeperator.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(3);
        textLayoutParam.height = theApp.getDisplayPixels(62);
        ivSeperator.setLayoutParams(textLayoutParam);
        ((ViewGroup.MarginLayoutParams)ivSeperator.getLayoutParams()).setMargins(
                0,
                0,
                0,
                theApp.getDisplayPixels(26));
        ivSeperator.setImageResource(R.drawable.btnseparator);

        ivHighRiskBtn = findViewById(R.id.ivHighRiskBtn);
        textLayoutParam = ivHighRiskBtn.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(160);
        textLayoutParam.height = theApp.getDisplayPixels(50);
        ivHighRiskBtn.setLayoutParams(textLayoutParam);
        ((ViewGroup.MarginLayoutParams)ivHighRiskBtn.getLayoutParams()).setMargins(
                0,
                0,
                theApp.getDisplayPixels(22),
                theApp.getDisplayPixels(32));
        ivHighRiskBtn.setOnClickListener(this);
        ivHighRiskBtn.setOnTouchListener(theApp.colorFilterListener);

        // The field keeps the full-screen overlay; onClick, onBackPressed, setInitState and the
        // chkDevice callbacks change its visibility and alpha.
        agreementLayout = findViewById(R.id.agreementLayout);

        ImageView ivAgreementtransparent = findViewById(R.id.ivAgreementTransparent);
        // A semi-transparent layer at 0.8 alpha dims the main screen behind the agreement panel.
        ivAgreementtransparent.setAlpha(0.8f);

        // swallow clicks so they don't reach the views behind the overlay
        ivAgreementtransparent.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick (View v) {
            }
        });
        // Excluded from accessibility so that screen readers skip the dimming layer and go
        // straight to the agreement content.
        ivAgreementtransparent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // This local variable hides the field of the same name and refers to the inner rounded
        // panel, not the overlay; its height is 70% of screenHeight, for example 2000 px gives
        // 1400.
        ConstraintLayout agreementLayout = findViewById(R.id.agrementBgLayout);
        agreementLayout.setBackgroundResource(R.drawable.roundcorner);
        textLayoutParam = agreementLayout.getLayoutParams();
        textLayoutParam.height = (int)(theApp.screenHeight * 0.7);
        agreementLayout.setLayoutParams(textLayoutParam);
        ((ViewGroup.MarginLayoutParams)agreementLayout.getLayoutParams()).setMargins(
                theApp.getDisplayPixels(30),
                0,
                theApp.getDisplayPixels(30),
                0);
        agreementLayout.setPadding(
                theApp.getDisplayPixels(20),
                theApp.getDisplayPixels(20),
                theApp.getDisplayPixels(20),
                theApp.getDisplayPixels(20));

        // The bottom margin leaves 20 units between the scrolling text and the buttons below it.
        ScrollView scrollView = findViewById(R.id.agreementScrollView);
        ((ViewGroup.MarginLayoutParams)scrollView.getLayoutParams()).setMargins(
                0,
                0,
                0,
                theApp.getDisplayPixels(20));
        scrollView.setScrollBarSize(theApp.getDisplayPixels(6));
        ConstraintLayout scrollViewLayout = findViewById(R.id.agreementScrollViewContainer);
        // The container keeps 7 units of right padding, one more than the 6-unit scrollbar width
        // set just above.
        scrollViewLayout.setPadding(0,0,theApp.getDisplayPixels(7),0);

        // Only colour and bold style are set for the agreement texts here; their strings come from
        // changeLangLayout and their sizes from changeSizeLayout.
        tvAgreementHeading = findViewById(R.id.tvAgreementHeading);
        tvAgreementHeading.setTextColor(myColor);
        tvAgreementHeading.setTypeface(null, Typeface.BOLD);
        tvAgreementContent= findViewById(R.id.tvAgreementContent);
        tvAgreementContent.setTextColor(myColor);
        ((ViewGroup.MarginLayoutParams)tvAgreementContent.getLayoutParams()).setMargins(
                0,
                theApp.getDisplayPixels(10),
                0,
                0);

        tvPrivacyHeading = findViewById(R.id.tvPrivacyHeading);
        tvPrivacyHeading.setTextColor(myColor);
        tvPrivacyHeading.setTypeface(null, Typeface.BOLD);
        ((ViewGroup.MarginLayoutParams)tvPrivacyHeading.getLayoutParams()).setMargins(
                0,
                theApp.getDisplayPixels(10),
                0,
                0);

        tvPrivacyContent= findViewById(R.id.tvPrivacyContent);
        tvPrivacyContent.setTextColor(myColor);
        ((ViewGroup.MarginLayoutParams)tvPrivacyContent.getLayoutParams()).setMargins(
                0,
                theApp.getDisplayPixels(10),
                0,
                0);

        // Both agreement buttons share the rounded button drawable, 18-size white text and a
        // 145x45 size, and both report to onClick.
        btnAgree = findViewById(R.id.btnAgree);
        btnAgree.setBackgroundResource(R.drawable.roundcornerbutton);
        btnAgree.setTextSize(theApp.getDisplayFontSize(18));
        btnAgree.setPadding(0,0,0,0);
        textLayoutParam = btnAgree.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(145);
        textLayoutParam.height = theApp.getDisplayPixels(45);
        ((ViewGroup.MarginLayoutParams)btnAgree.getLayoutParams()).setMargins(
                theApp.getDisplayPixels(0),
                0,
                0,
                0);
        btnAgree.setTextColor(Color.WHITE);
        btnAgree.setOnClickListener(this);

        btnNotAgree = findViewById(R.id.btnNotAgree);
        btnNotAgree.setBackgroundResource(R.drawable.roundcornerbutton);
        btnNotAgree.setTextSize(theApp.getDisplayFontSize(18));
        btnNotAgree.setPadding(0,0,0,0);
        textLayoutParam = btnNotAgree.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(145);
        textLayoutParam.height = theApp.getDisplayPixels(45);
        ((ViewGroup.MarginLayoutParams)btnNotAgree.getLayoutParams()).setMargins(
                theApp.getDisplayPixels(0),
                0,
                theApp.getDisplayPixels(0),
                0);
        btnNotAgree.setTextColor(Color.WHITE);
        btnNotAgree.setOnClickListener(this);

    }


    private void changeSizeLayout(int pTextsize) {
        // Records the applied size index, then uses it to index theApp.FONTSIZE_HEADING and
        // FONTSIZE_CONTENT, so pTextsize must be a valid index into both arrays; only the four
        // agreement text views change size.
        this.thisTextsize=pTextsize;
        tvAgreementHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[pTextsize]));
        tvAgreementContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[pTextsize]));
        tvPrivacyHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[pTextsize]));
        tvPrivacyContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[pTextsize]));
    }

    //UI text
    private void changeLangLayout(int pLang) {
        // Records the applied language index for onResume's comparison; every lookup below builds
        // a resource name as base plus LANGEXTENSION[pLang] and resolves it with getIdentifier,
        // which returns 0 when no resource has that name.
        this.thisLang=pLang;
        ImageView ivTitleText = findViewById(R.id.ivTitleText);
        ivTitleText.setImageResource(getResources().getIdentifier("navbar_title"+theApp.LANGEXTENSION[pLang], "drawable", getPackageName()));
        ivSettingBtn.setImageResource(getResources().getIdentifier("settingsbtn"+theApp.LANGEXTENSION[pLang], "drawable", getPackageName()));

        ivActivateBtn.setImageResource(getResources().getIdentifier("activatebtn"+theApp.LANGEXTENSION[pLang], "drawable", getPackageName()));

        // The activate button keeps a width of 200, while its height depends on the language:
        // pLang 0 gives 200 and pLang 1 or 2 gives 120. Because BTN_HEIGHT and lang_btn_scalex
        // each have three entries, pLang must be 0, 1 or 2.
        int BTN_WIDTH = 200;
        int BTN_HEIGHT[] = {200, 120, 120};
        ViewGroup.LayoutParams textLayoutParam = ivActivateBtn.getLayoutParams();
        textLayoutParam.width = theApp.getDisplayPixels(BTN_WIDTH);
        textLayoutParam.height = theApp.getDisplayPixels(BTN_HEIGHT[pLang]);
        ivActivateBtn.setLayoutParams(textLayoutParam);

        ImageView ivSponsor = findViewById(R.id.ivSponsor);
        ivSponsor.setImageResource(getResources().getIdentifier("sponsor"+theApp.LANGEXTENSION[pLang], "drawable", getPackageName()));
        ivHighRiskBtn.setImageResource(getResources().getIdentifier("highriskbtn"+theApp.LANGEXTENSION[pLang], "drawable", getPackageName()));

        // setText with a resource id resolves the localized string, for example
        // "main_agreement_heading" plus the language suffix.
        tvAgreementHeading.setText(getResources().getIdentifier("main_agreement_heading"+theApp.LANGEXTENSION[pLang], "string", getPackageName()));
        tvAgreementContent.setText(getResources().getIdentifier("main_agreement_content"+theApp.LANGEXTENSION[pLang], "string", getPackageName()));

        tvPrivacyHeading.setText(getResources().getIdentifier("main_privacy_heading"+theApp.LANGEXTENSION[pLang], "string", getPackageName()));
        tvPrivacyContent.setText(getResources().getIdentifier("main_privacy_content"+theApp.LANGEXTENSION[pLang], "string", getPackageName()));

        btnAgree.setText(getResources().getIdentifier("main_agreement_agree"+theApp.LANGEXTENSION[pLang], "string", getPackageName()));
        btnNotAgree.setText(getResources().getIdentifier("main_agreement_notagree"+theApp.LANGEXTENSION[pLang], "string", getPackageName()));
        // Language 0 squeezes the Not Agree label to 90% width; the other two languages leave it
        // unscaled.
        float[] lang_btn_scalex = { 0.9f, 1.0f, 1.0f };
        btnNotAgree.setTextScaleX(lang_btn_scalex[pLang]);

        // Image-only views get spoken descriptions in the current language; getString throws if
        // the built name has no matching resource.
        findViewById(R.id.ivTitleText).setContentDescription(getString(getResources().getIdentifier("nav_title_main"+theApp.LANGEXTENSION[pLang], "string", getPackageName())));
        findViewById(R.id.ivSettingBtn).setContentDescription(getString(getResources().getIdentifier("settings"+theApp.LANGEXTENSION[pLang], "string", getPackageName())));
        findViewById(R.id.ivActivateBtn).setContentDescription(getString(getResources().getIdentifier("main_activatebtn"+theApp.LANGEXTENSION[pLang], "string", getPackageName())));
        findViewById(R.id.ivSponsor).setContentDescription(getString(getResources().getIdentifier("main_sponsor"+theApp.LANGEXTENSION[pLang], "string", getPackageName())));
        findViewById(R.id.ivEnjoyHikingBtn).setContentDescription(getString(getResources().getIdentifier("main_enjoyhiking"+theApp.LANGEXTENSION[pLang], "string", getPackageName())));
        findViewById(R.id.ivHighRiskBtn).setContentDescription(getString(getResources().getIdentifier("main_highrisk"+theApp.LANGEXTENSION[pLang], "string", getPackageName())));

        // These reuse the text just set above as the description, so they must stay after the
        // setText calls or they would announce the previous language.
        findViewById(R.id.tvAgreementHeading).setContentDescription(tvAgreementHeading.getText());
        findViewById(R.id.tvAgreementContent).setContentDescription(tvAgreementContent.getText());
        findViewById(R.id.tvPrivacyHeading).setContentDescription(tvPrivacyHeading.getText());
        findViewById(R.id.tvPrivacyContent).setContentDescription(tvPrivacyContent.getText());

        findViewById(R.id.btnAgree).setContentDescription(btnAgree.getText());
        findViewById(R.id.btnNotAgree).setContentDescription(btnNotAgree.getText());

        // The temperature and humidity icons get fixed descriptions here; the four weather icons
        // get theirs from showWeather instead.
        findViewById(R.id.ivTemperature).setContentDescription(getString(getResources().getIdentifier("main_temperature"+theApp.LANGEXTENSION[pLang], "string", getPackageName())));
        findViewById(R.id.ivHumidity).setContentDescription(getString(getResources().getIdentifier("main_humidity"+theApp.LANGEXTENSION[pLang], "string", getPackageName())));
    }
    private void setInitState() {
        // GONE rather than INVISIBLE, so the overlay takes no layout space until the activate flow
        // shows it.
        agreementLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An extra set on the launching intent marks a return from the tracking service
        // notification; in that case the device check runs instead of loading weather.
        if (getIntent().getBooleanExtra(getString(R.string.notification_extra_trackingservice), false)) {  // opened from the tracking service notification
            // Removing the extra from the kept intent makes a later resume of the same activity
            // take the normal branch instead of repeating the device check.
            getIntent().removeExtra(getString(R.string.notification_extra_trackingservice));
            chkDevice();
        } else {
            // Runs on every ordinary resume, but loadWeather only hits the network when the stored
            // data is older than the reload time.
            loadWeather();
            // A settings screen can change theApp.lang or textsize while this activity is paused;
            // both layouts are rebuilt only when either value differs from what was last applied.
            if (theApp.lang != thisLang || theApp.textsize != thisTextsize) { // In case back from other activities
                changeLangLayout(theApp.lang);
                changeSizeLayout(theApp.textsize);
            }
        }
    }

    @Override
    public void onClick(View view) {
        long currentTimestamp;
        Intent iTmp;

        // Settings slides in from the right and stays on top of this activity, which is then
        // resumed and refreshed on return.
        if (view == ivSettingBtn) {
            iTmp = new Intent(this, Setting.class);
            startActivity(iTmp);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (view == ivActivateBtn) {
            currentTimestamp = System.currentTimeMillis();
            // Before a fixed epoch-millisecond cutoff, a system message is shown first; its OK
            // button continues with the same running-service check as the branch below, without
            // checking connectivity.
            if (currentTimestamp < 1627326000000L) {
                alertSystemMsg();
            } else if (theApp.isConnectedInternet(this)) {
                // When the tracking service already runs, the agreement step is skipped; otherwise
                // the overlay appears and its Agree button leads to chkDevice.
                if (theApp.trackingServiceRunning) {
                    chkDevice();
                } else {
                    agreementLayout.setVisibility(View.VISIBLE);
                }
            } else {
                alertConnectionError();
            }
        } else if (view == ivEnjoyHikingBtn) {
            iTmp = new Intent(Intent.ACTION_VIEW, Uri.parse(ENJOYHIKING_URL));
            startActivity(iTmp);
        } else if (view == ivHighRiskBtn) {
            iTmp = new Intent(Intent.ACTION_VIEW, Uri.parse(HIGHRISK_URL));
            startActivity(iTmp);
        } else if (view == btnAgree) {
            chkDevice();
        } else if (view == btnNotAgree) {
            // Not Agree hides the overlay as INVISIBLE, which keeps its layout space;
            // onBackPressed treats it as closed because it only checks for VISIBLE.
            agreementLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible agreement overlay, and only leaves the activity when no
        // overlay is showing.
        if (agreementLayout.getVisibility() == View.VISIBLE) {
            agreementLayout.setVisibility(View.GONE);
        } else super.onBackPressed();
    }


    private void alertSystemMsg() {
        // Title, message and button text are resolved by base name plus the current language
        // suffix, the same scheme changeLangLayout uses.
        Builder alertDialogBuilder = new Builder(this);
        alertDialogBuilder.setTitle(getResources().getIdentifier("systemmsg_title"+theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()));
        alertDialogBuilder.setMessage(getResources().getIdentifier("systemmsg_content"+theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()));
        alertDialogBuilder.setPositiveButton(getResources().getIdentifier("ok"+theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()) , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (theApp.trackingServiceRunning) {
                    chkDevice();
                } else {
                    agreementLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Not cancelable, so the only way out is OK, which continues into the tracking flow.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Posts the device's registration details and reads a one-character status (or "3" followed by
     * JSON) from the reply body to decide which screen or dialog comes next.
     */
    private void chkDevice() {
        final AsyncHttpClient syncClient;
        // On API level N and above the default client is used; older levels use the constructor
        // with explicit HTTP and HTTPS ports 80 and 443.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            syncClient = new AsyncHttpClient();
        } else {
            syncClient = new AsyncHttpClient(false, 80, 443);
        }
        // The endpoint is built from the prefix stored in theApp.syncServer.
        String url=theApp.syncServer+"sync/hiking/chkdevice3.php";
        RequestParams params = new RequestParams();
        // Sends the registered mobile, the device uuid, the app's version name, the language
        // string from LANGSTR, and "a" as the os value.
        params.put("mobile", theApp.registeredMobile);
        params.put("cudid", theApp.uuid);
        params.put("ver", BuildConfig.VERSION_NAME);
        params.put("lang", theApp.LANGSTR[theApp.lang]);
        params.put("os", "a");
        syncClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Reply "1" clears the registered mobile in both SharedPreferences and theApp, so
                // later checks such as the one for reply "0" see it as unregistered, and then
                // opens registration.
                if (responseString.compareTo("1") == 0) {  // clear the registered mobile and register again
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(theApp.getBaseContext()).edit();
                    editor.putString("registermobile", "");
                    editor.apply();
                    theApp.registeredMobile="";
                    Intent iTmp = new Intent(MainActivity.this, TrackingRegister.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task,
                    // the activities above it are finished and the existing one is brought to the
                    // front.
                    iTmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(iTmp);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    // The overlay fades out over 1500 ms while the next screen slides in; at the
                    // end it becomes GONE and its alpha is reset to 1, because without the reset a
                    // later VISIBLE overlay would stay transparent.
                    agreementLayout.animate()
                            .alpha(0f)
                            .setDuration(1500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    agreementLayout.setVisibility(View.GONE);
                                    agreementLayout.setAlpha(1f);
                                }
                            });

                } else if (responseString.compareTo("0") == 0) {
                    // Reply "0" opens registration when no mobile is stored and the tracker
                    // otherwise, then fades out the overlay in the same way as reply "1".
                    if (theApp.registeredMobile.compareTo("")==0) {
                        Intent iTmp = new Intent(MainActivity.this, TrackingRegister.class);
                        iTmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iTmp);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Intent iTmp = new Intent(MainActivity.this, Tracker.class);
                        iTmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iTmp);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                    agreementLayout.animate()
                            .alpha(0f)
                            .setDuration(1500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    agreementLayout.setVisibility(View.GONE);
                                    agreementLayout.setAlpha(1f);
                                }
                            });

                } else if (responseString.startsWith("3")) {
                    // 3: update message
                    String jsonResponse = responseString.substring(1);
                    // Reply "3" carries a JSON object right after the digit, which substring(1)
                    // removes, for example 3{"title":..,"content":..,"link":..}; malformed JSON or
                    // a missing key throws, is caught, and no dialog appears.
                    String title;
                    String message;
                    String link;
                    try {
                        JSONObject myJson = new JSONObject(jsonResponse);
                        title = myJson.getString("title");
                        message = myJson.getString("content");
                        link = myJson.getString("link");
                        alertUpdateApps(title, message, link);
                    } catch (Exception e) {
                        //error in extracting the message
                    }
                } else {
                    // Any other body, including an empty one, is treated as a connection problem.
                    alertConnectionError();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network or HTTP-status failures print the stack trace and show the same
                // connection error dialog as an unknown reply.
                throwable.printStackTrace();
                alertConnectionError();
            }
        });
    }

    /**
     * Title and message come straight from the server reply; Update opens the given link with
     * ACTION_VIEW, Cancel only dismisses, and the dialog can also be dismissed by back or an
     * outside tap.
     */
    private void alertUpdateApps(String title, String message, final String link) {
        Builder alertDialogBuilder = new Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getResources().getIdentifier("update"+theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()) , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent iTmp = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(iTmp);
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getIdentifier("cancel"+theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()), null);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

    private void alertConnectionError() {
        // A generic error dialog with localized title, message and OK text; OK has no handler, so
        // it only closes the dialog.
        Builder alertDialogBuilder = new Builder(this);
        alertDialogBuilder.setTitle(getResources().getIdentifier("error"+theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()));
        alertDialogBuilder.setMessage(getResources().getIdentifier("connectionerror"+theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()));
        alertDialogBuilder.setPositiveButton(getResources().getIdentifier("ok"+theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()), null);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

/*******************************
* weather data
*********************************/

    //1. load weather from local storage,
    //2. if weather storage is too old, will clear and display blank data first, then fetch data from network
    // weather will updated on resume()
    private void loadWeather() {   // fetch data if lasttime is more than 5 minutes ago
        // A missing key reads as 0, so on first launch the elapsed time is the whole current epoch
        // time and a fetch always happens.
        long lastFetchWeather = PreferenceManager.getDefaultSharedPreferences(this).getLong(PREFERENCESKEY_LASTFETCHWEATHER, 0);
        // For example, a fetch 200 s ago gives about 200000 ms, which is below 300000, so the
        // cached values are shown; 301 s ago triggers a reload.
        if (System.currentTimeMillis()-lastFetchWeather > WEATHER_RELOADTIME * 1000L ) {
            // Stale values are first replaced by blanks with timestamp 0 and shown, then refreshed
            // asynchronously; because the timestamp stays 0 until a successful parse, a failed
            // fetch is retried on the next resume.
            resetWeather(false);
            showWeather();
            featchWeather(); //update weather
        } else {
            showWeather();
        }
    }

    /**
     * Both variants store timestamp 0, icon ids 0 and empty descriptions; isReloading true writes
     * "--" placeholders after a failed fetch or parse, while false writes empty strings before a
     * fetch.
     */
    private void resetWeather(boolean isReloading) {
        if (isReloading==true) {
            saveWeather(0L,"--","--", new int[]{0,0,0,0}, new String[]{"","","",""});
        } else {
            saveWeather(0L,"","", new int[]{0,0,0,0}, new String[]{"","","",""});
        }
    }

    /**
     * Expects arrays of at least four elements and writes all eleven keys in one editor; apply
     * updates the in-memory preferences at once, so showWeather called right after reads the new
     * values.
     */
    private void saveWeather(Long lastFetchWeather, String temperature, String humidity, int[] icon, String[] iconDesc) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong(PREFERENCESKEY_LASTFETCHWEATHER, lastFetchWeather);
        editor.putString(PREFERENCESKEY_TEMPERATURE, temperature);
        editor.putString(PREFERENCESKEY_HUMIDITY, humidity);
        editor.putInt(PREFERENCESKEY_WEATHERICON0, icon[0]);
        editor.putInt(PREFERENCESKEY_WEATHERICON1, icon[1]);
        editor.putInt(PREFERENCESKEY_WEATHERICON2, icon[2]);
        editor.putInt(PREFERENCESKEY_WEATHERICON3, icon[3]);
        editor.putString(PREFERENCESKEY_ICONDESC0, iconDesc[0]);
        editor.putString(PREFERENCESKEY_ICONDESC1, iconDesc[1]);
        editor.putString(PREFERENCESKEY_ICONDESC2, iconDesc[2]);
        editor.putString(PREFERENCESKEY_ICONDESC3, iconDesc[3]);
        editor.apply();
    }

    private void showWeather() {
        // Reads back every stored field with blank or 0 defaults and pushes them into the weather
        // views; the description set on each icon is what screen readers announce for it.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String temperature = pref.getString(PREFERENCESKEY_TEMPERATURE, "");
        String humidity = pref.getString(PREFERENCESKEY_HUMIDITY, "");
        int icon0 = pref.getInt(PREFERENCESKEY_WEATHERICON0, 0);
        int icon1 = pref.getInt(PREFERENCESKEY_WEATHERICON1, 0);
        int icon2 = pref.getInt(PREFERENCESKEY_WEATHERICON2, 0);
        int icon3 = pref.getInt(PREFERENCESKEY_WEATHERICON3, 0);
        String iconDesc0 = pref.getString(PREFERENCESKEY_ICONDESC0, "");
        String iconDesc1 = pref.getString(PREFERENCESKEY_ICONDESC1, "");
        String iconDesc2 = pref.getString(PREFERENCESKEY_ICONDESC2, "");
        String iconDesc3 = pref.getString(PREFERENCESKEY_ICONDESC3, "");
        ((TextView) findViewById(R.id.tvHumidity)).setText(humidity);
        ((TextView) findViewById(R.id.tvTemperature)).setText(temperature);

        ImageView pic0 = findViewById(R.id.ivWeatherIcon0);
        pic0.setImageResource(icon0);
        pic0.setContentDescription(iconDesc0);

        ImageView pic1 = findViewById(R.id.ivWeatherIcon1);
        pic1.setImageResource(icon1);
        pic1.setContentDescription(iconDesc1);

        ImageView pic2 = findViewById(R.id.ivWeatherIcon2);
        pic2.setImageResource(icon2);
        pic2.setContentDescription(iconDesc2);

        ImageView pic3 = findViewById(R.id.ivWeatherIcon3);
        pic3.setImageResource(icon3);
        pic3.setContentDescription(iconDesc3);
    }


    private void featchWeather() {
        // Clearing both strings first keeps data from an earlier round from satisfying the
        // both-arrived check and triggering an early parse.
        weatherJSONstr = "";
        warningJSONstr = "";
        // Same client choice as in chkDevice: the default constructor on API N and above, and
        // explicit ports 80 and 443 below it.
        final AsyncHttpClient syncClient;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            syncClient = new AsyncHttpClient();
        } else {
            syncClient = new AsyncHttpClient(false, 80, 443); //HTTPS
        }

        // Two requests to the same weatherServer endpoint, differing only in dataType, are sent
        // one after another without waiting, so their responses can arrive in either order.
        String url = theApp.weatherServer + "weatherAPI/opendata/weather.php?dataType=rhrread&lang=en";
        syncClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                weatherJSONstr= response.toString();
                // Whichever of the two responses arrives second finds the other string already
                // filled and calls tokenWeather; the first one only stores its body.
                if (warningJSONstr.compareTo("")!=0) tokenWeather();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failure stores and shows "--" placeholders with timestamp 0; the partner
                // string then stays empty, so even if the other request succeeds, tokenWeather is
                // not called this round.
                resetWeather(true);
                showWeather();
                Log.e("Fetch Weather Failure",throwable.toString());
            }
        });

        url = theApp.weatherServer + "weatherAPI/opendata/weather.php?dataType=warnsum&lang=en";
        syncClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                warningJSONstr= response.toString();
                // Mirror of the check in the first callback, so parsing happens exactly once when
                // both bodies are present.
                if (weatherJSONstr.compareTo("")!=0) tokenWeather();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                resetWeather(true);
                showWeather();
                Log.e("Fetch Warning Failure",throwable.toString());
            }
        });

    }

    /**
     * Parses both stored bodies into temperature, humidity and up to four icons, then saves and
     * shows them; the timestamp is taken before parsing, and any JSON error in the outer try
     * discards everything and writes "--" placeholders.
     */
    private void tokenWeather() {
        Long lastFetchWeather = System.currentTimeMillis();
        String temperature = "";
        String humidity = "";
        int[] icon = {0, 0, 0, 0};
        String[] iconDesc = {"", "", "", ""};

        try {
            JSONObject rhrreadJSON= new JSONObject(weatherJSONstr);
            JSONObject warnsumJSON= new JSONObject(warningJSONstr);
            JSONArray temperatureDataJSON;
            JSONArray humidityDataJSON;
            JSONArray iconJSON;
            JSONObject temp;

            // Takes the value of the first data entry whose place equals the fixed station name;
            // if none matches, temperature stays empty and is saved as just "°C".
            temperatureDataJSON = rhrreadJSON.getJSONObject("temperature").getJSONArray("data");  // get Temperature
            for (int i=0; i < temperatureDataJSON.length(); i++) {
                if (temperatureDataJSON.getJSONObject(i).getString("place").compareTo("Hong Kong Observatory")==0) {
                    temperature = temperatureDataJSON.getJSONObject(i).getString("value");
                    break;
                }
            }

            // Same lookup for humidity; no match leaves it empty, so it is saved as "%".
            humidityDataJSON = rhrreadJSON.getJSONObject("humidity").getJSONArray("data");  // get humidity
            for (int i=0; i < humidityDataJSON.length(); i++) {
                if (humidityDataJSON.getJSONObject(i).getString("place").compareTo("Hong Kong Observatory")==0) {
                    humidity = humidityDataJSON.getJSONObject(i).getString("value");
                    break;
                }
            }

            // Current-condition icons fill slots first, and warnings then take the slots that
            // remain. For example, 2 icons and 3 warnings give icons in slots 0 and 1 and the
            // first two warnings in slots 2 and 3, while the third warning is dropped.
            int countIcon=0;
            iconJSON=rhrreadJSON.getJSONArray("icon");
            for (int i=0; i<iconJSON.length(); i++) {
                if (i<4) {
                    // The drawable name is "pic" followed by the icon value, for example 5 gives
                    // pic5; an unknown name resolves to 0, which is stored as is.
                    icon[countIcon]=getResources().getIdentifier("pic" + iconJSON.get(i), "drawable", getPackageName());
                    try {
                        // A missing description string makes getString throw; the inner catch
                        // keeps the icon and leaves that slot's description empty, instead of
                        // letting the outer catch discard the whole parse.
                        iconDesc[countIcon]=getString(getResources().getIdentifier("main_icondesc_"+iconJSON.get(i)+theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    countIcon++;
                }
            }

            // Warnings come from the summary object's keys in the order JSONObject iteration
            // returns them; each warning's drawable and description names use its "code" field in
            // lower case.
            Iterator<String> keys= warnsumJSON.keys();
            while( keys.hasNext() && countIcon<4){  //2nd round: warnsumJSON
                String key = keys.next();
                temp=warnsumJSON.getJSONObject(key);
                icon[countIcon]=getResources().getIdentifier(temp.getString("code").toLowerCase(), "drawable", getPackageName());
                try {
                    iconDesc[countIcon]=getString(getResources().getIdentifier("main_icondesc_" +temp.getString("code").toLowerCase()+theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                countIcon++;
            }

            // Units are appended at save time, so a value "28" becomes "28°C" and a humidity "80"
            // becomes "80%"; saving the current timestamp keeps loadWeather from fetching again
            // for the next 300 seconds.
            saveWeather(lastFetchWeather, temperature+"°C", humidity+"%", icon, iconDesc);
            showWeather();

        } catch (Exception e) {
            // The parse error path writes "--" placeholders with timestamp 0, so the screen shows
            // dashes and the next resume fetches again.
            resetWeather(true);
            showWeather();
            Log.e("Save Weather Exception",e.toString());
        }
    }

}
