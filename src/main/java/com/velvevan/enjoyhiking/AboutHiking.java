/*
 * Shows a menu of eight hiking topics as language-specific images and opens the detail screen for
 * the tapped topic. onCreate wires the views once. loadView then picks each image by appending the
 * application's chosenLanguage to a fixed drawable name. onResume repeats loadView only when that
 * language has changed while the screen was hidden. A tap stores the topic code in the shared
 * MainApplication field chosenAbout and in default SharedPreferences under PREFER_CHOSENABOUT. It
 * then starts AboutHikingInfo, which reads chosenAbout to choose its page, and forward and back
 * moves use slide animations in opposite directions.
 */
package com.velvevan.enjoyhiking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Acts as its own click listener for the eight topic images; the two title images get no listener,
 * so onClick only ever receives topic views.
 */
public class AboutHiking extends AppCompatActivity implements View.OnClickListener {
    private MainApplication theApp;
    /**
     * Language the images were last loaded for; onResume compares it with theApp.chosenLanguage to
     * decide whether a reload is needed.
     */
    private String curLanguage;

    private ImageView ivAppTitle;
    private ImageView ivAbouthikingTitle;
    private ImageView ivAbouthikingWhatIsHiking;
    private ImageView ivAbouthikingEquipmentSkills;
    private ImageView ivAbouthikingSafetyGuideline;
    private ImageView ivAbouthikingPlanATrip;
    private ImageView ivAbouthikingUnderstandDistPost;
    private ImageView ivAbouthikingMobileCoverage;
    private ImageView ivAbouthikingHKO;
    private ImageView ivAbouthikingHighRiskLocations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_hiking);
        // setupEnvironment must run first because setupView and loadView both read theApp, which
        // would still be null without it.
        setupEnvironment();
        setupView();
        loadView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate the two strings match, since setupEnvironment already
        // copied the language, so the images are not loaded twice; a language changed on another
        // screen triggers one reload here.
        if (curLanguage.compareTo(theApp.chosenLanguage) != 0) {
            curLanguage = theApp.chosenLanguage;
            loadView();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Slides in from the left and out to the right, the reverse of the transition used when
        // opening AboutHikingInfo.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        theApp.unbindDrawables(findViewById(R.id.display_layout));
        System.gc();
    }

    public void setupEnvironment() {
        theApp = (MainApplication)this.getApplication();
        curLanguage = theApp.chosenLanguage;
    }

    private void setupView() {
        LinearLayout llDisplayLayout = findViewById(R.id.display_layout);
        // Forces the root layout to the display size stored on the application object; the final 0
        // is the layout weight.
        llDisplayLayout.setLayoutParams(new LinearLayout.LayoutParams(theApp.displayWidth, theApp.displayHeight, 0));

        ivAppTitle = findViewById(R.id.aboutHiking_title_imageview);
        ivAbouthikingTitle = findViewById(R.id.aboutHiking_header_imageview);
        ivAbouthikingWhatIsHiking = findViewById(R.id.aboutHiking_whatishiking_imageview);
        ivAbouthikingEquipmentSkills = findViewById(R.id.aboutHiking_equipmentskills_imageview);
        ivAbouthikingSafetyGuideline = findViewById(R.id.aboutHiking_safetyguideline_imageview);
        ivAbouthikingPlanATrip = findViewById(R.id.aboutHiking_planatrip_imageview);
        ivAbouthikingUnderstandDistPost = findViewById(R.id.aboutHiking_understandingdistancepost_imageview);
        ivAbouthikingMobileCoverage = findViewById(R.id.aboutHiking_mobilecoverage_imageview);
        ivAbouthikingHKO = findViewById(R.id.aboutHiking_hko_imageview);
        ivAbouthikingHighRiskLocations = findViewById(R.id.aboutHiking_highrisklocations_imageview);

        // onClick tells the topic images apart by reference, so these fields must be assigned
        // before any tap can arrive.
        ivAbouthikingWhatIsHiking.setOnClickListener(this);
        ivAbouthikingEquipmentSkills.setOnClickListener(this);
        ivAbouthikingSafetyGuideline.setOnClickListener(this);
        ivAbouthikingPlanATrip.setOnClickListener(this);
        ivAbouthikingUnderstandDistPost.setOnClickListener(this);
        ivAbouthikingMobileCoverage.setOnClickListener(this);
        ivAbouthikingHKO.setOnClickListener(this);
        ivAbouthikingHighRiskLocations.setOnClickListener(this);

        // The same touch listener instance from the application object is shared by every tappable
        // image on this screen.
        ivAbouthikingWhatIsHiking.setOnTouchListener(theApp.bgcolorFilterListener);
        ivAbouthikingEquipmentSkills.setOnTouchListener(theApp.bgcolorFilterListener);
        ivAbouthikingSafetyGuideline.setOnTouchListener(theApp.bgcolorFilterListener);
        ivAbouthikingPlanATrip.setOnTouchListener(theApp.bgcolorFilterListener);
        ivAbouthikingUnderstandDistPost.setOnTouchListener(theApp.bgcolorFilterListener);
        ivAbouthikingMobileCoverage.setOnTouchListener(theApp.bgcolorFilterListener);
        ivAbouthikingHKO.setOnTouchListener(theApp.bgcolorFilterListener);
        ivAbouthikingHighRiskLocations.setOnTouchListener(theApp.bgcolorFilterListener);
    }

    private void loadView()
    {
        // set ImageView images
        theApp.setScaleBitmapImageView(ivAppTitle, theApp.getDrawableIdByName("titlebar_" + theApp.chosenLanguage));
        // Each name is a fixed prefix plus the language code; for example topic three uses
        // "abouthiking_003_name_" followed by chosenLanguage, so every language needs its own set
        // of drawables.
        theApp.setScaleBitmapImageView(ivAbouthikingTitle, theApp.getDrawableIdByName("abouthikingtitle_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivAbouthikingWhatIsHiking, theApp.getDrawableIdByName("abouthiking_001_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivAbouthikingEquipmentSkills, theApp.getDrawableIdByName("abouthiking_002_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivAbouthikingSafetyGuideline, theApp.getDrawableIdByName("abouthiking_003_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivAbouthikingPlanATrip, theApp.getDrawableIdByName("abouthiking_004_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivAbouthikingUnderstandDistPost, theApp.getDrawableIdByName("abouthiking_005_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivAbouthikingMobileCoverage, theApp.getDrawableIdByName("abouthiking_006_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivAbouthikingHKO, theApp.getDrawableIdByName("abouthiking_007_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivAbouthikingHighRiskLocations, theApp.getDrawableIdByName("abouthiking_008_name_" + theApp.chosenLanguage));
    }

    @Override
    public void onClick(View view) {
        // Each branch writes only PREFER_CHOSENABOUT, using the code it has just stored in
        // theApp.chosenAbout, so the saved value matches the in-memory one.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();

        // Branches compare view references, not ids; tapping the third image, for example, sets
        // chosenAbout to "a3", which AboutHikingInfo turns into an asset file name.
        if (view == ivAbouthikingWhatIsHiking) {
            theApp.chosenAbout = AppConstants.ABOUTHIKING_WHAT_IS;
            editor.putString(AppConstants.PREFER_CHOSENABOUT, theApp.chosenAbout);
            // apply writes to storage asynchronously, while the next screen reads
            // theApp.chosenAbout, which is already set in memory.
            editor.apply();
            // chosenAbout must be set before this call because AboutHikingInfo reads it when it
            // loads its page.
            startActivity(new Intent(this, AboutHikingInfo.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (view == ivAbouthikingEquipmentSkills) {
            theApp.chosenAbout = AppConstants.ABOUTHIKING_EQUIPMENT_SKILLS;
            editor.putString(AppConstants.PREFER_CHOSENABOUT, theApp.chosenAbout);
            editor.apply();
            startActivity(new Intent(this, AboutHikingInfo.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (view == ivAbouthikingSafetyGuideline) {
            theApp.chosenAbout = AppConstants.ABOUTHIKING_SAFETY_GUIDELINE;
            editor.putString(AppConstants.PREFER_CHOSENABOUT, theApp.chosenAbout);
            editor.apply();
            startActivity(new Intent(this, AboutHikingInfo.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (view == ivAbouthikingPlanATrip) {
            theApp.chosenAbout = AppConstants.ABOUTHIKING_PLAN_A_TRIP;
            editor.putString(AppConstants.PREFER_CHOSENABOUT, theApp.chosenAbout);
            editor.apply();
            startActivity(new Intent(this, AboutHikingInfo.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (view == ivAbouthikingUnderstandDistPost) {
            theApp.chosenAbout = AppConstants.ABOUTHIKING_UNDERSTAND_DIST_POST;
            editor.putString(AppConstants.PREFER_CHOSENABOUT, theApp.chosenAbout);
            editor.apply();
            startActivity(new Intent(this, AboutHikingInfo.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (view == ivAbouthikingMobileCoverage) {
            theApp.chosenAbout = AppConstants.ABOUTHIKING_MOBILE_COVERAGE;
            editor.putString(AppConstants.PREFER_CHOSENABOUT, theApp.chosenAbout);
            editor.apply();
            startActivity(new Intent(this, AboutHikingInfo.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (view == ivAbouthikingHKO) {
            theApp.chosenAbout = AppConstants.ABOUTHIKING_HKO;
            editor.putString(AppConstants.PREFER_CHOSENABOUT, theApp.chosenAbout);
            editor.apply();
            startActivity(new Intent(this, AboutHikingInfo.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (view == ivAbouthikingHighRiskLocations) {
            theApp.chosenAbout = AppConstants.ABOUTHIKING_HIGHRISKLOCATIONS;
            editor.putString(AppConstants.PREFER_CHOSENABOUT, theApp.chosenAbout);
            editor.apply();
            startActivity(new Intent(this, AboutHikingInfo.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
