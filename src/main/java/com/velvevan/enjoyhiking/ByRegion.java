/*
 * Offers six regions as language-specific images and, on a tap, records the chosen region and
 * opens ListTrail. Images are named by appending theApp.chosenLanguage to fixed prefixes. onResume
 * reloads them only if the language has changed. The region code goes into the shared
 * theApp.chosenGroup field and into default SharedPreferences under PREFER_CHOSENGROUP before
 * ListTrail starts.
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
 * Serves as the click listener for the six region images only; the two title images have none.
 */
public class ByRegion extends AppCompatActivity implements View.OnClickListener {
    private MainApplication theApp;
    private String curLanguage;

    private ImageView ivAppTitle;
    private ImageView ivRegionTitle;
    private ImageView ivRegionName1;
    private ImageView ivRegionName2;
    private ImageView ivRegionName3;
    private ImageView ivRegionName4;
    private ImageView ivRegionName5;
    private ImageView ivRegionName6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.by_region);
        setupEnvironment();
        // setupEnvironment runs first since setupView and loadView both read theApp.
        setupView();
        loadView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips a reload on the first resume after onCreate, because setupEnvironment already
        // matched curLanguage to the app's language.
        if (curLanguage.compareTo(theApp.chosenLanguage) != 0) {
            curLanguage = theApp.chosenLanguage;
            loadView();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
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
        // Sizes the root layout to the display width and height kept on the application object,
        // with zero weight.
        llDisplayLayout.setLayoutParams(new LinearLayout.LayoutParams(theApp.displayWidth, theApp.displayHeight, 0));


        ivAppTitle = findViewById(R.id.byRegion_title_imageview);
        ivRegionTitle = findViewById(R.id.byRegion_header_imageview);
        ivRegionName1 = findViewById(R.id.byRegion_name001_imageview);
        ivRegionName2 = findViewById(R.id.byRegion_name002_imageview);
        ivRegionName3 = findViewById(R.id.byRegion_name003_imageview);
        ivRegionName4 = findViewById(R.id.byRegion_name004_imageview);
        ivRegionName5 = findViewById(R.id.byRegion_name005_imageview);
        ivRegionName6 = findViewById(R.id.byRegion_name006_imageview);

        // onClick matches these fields by reference, so each must be the view that received the
        // listener.
        ivRegionName1.setOnClickListener(this);
        ivRegionName2.setOnClickListener(this);
        ivRegionName3.setOnClickListener(this);
        ivRegionName4.setOnClickListener(this);
        ivRegionName5.setOnClickListener(this);
        ivRegionName6.setOnClickListener(this);

        // Every region image shares the application's single touch listener instance.
        ivRegionName1.setOnTouchListener(theApp.bgcolorFilterListener);
        ivRegionName2.setOnTouchListener(theApp.bgcolorFilterListener);
        ivRegionName3.setOnTouchListener(theApp.bgcolorFilterListener);
        ivRegionName4.setOnTouchListener(theApp.bgcolorFilterListener);
        ivRegionName5.setOnTouchListener(theApp.bgcolorFilterListener);
        ivRegionName6.setOnTouchListener(theApp.bgcolorFilterListener);
    }

    private void loadView()
    {
        // set ImageView images
        theApp.setScaleBitmapImageView(ivAppTitle, theApp.getDrawableIdByName("titlebar_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivRegionTitle, theApp.getDrawableIdByName("byregiontitle_" + theApp.chosenLanguage));
        // For example, region one loads the drawable named "byregion_001_name_" followed by the
        // language code.
        theApp.setScaleBitmapImageView(ivRegionName1, theApp.getDrawableIdByName("byregion_001_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivRegionName2, theApp.getDrawableIdByName("byregion_002_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivRegionName3, theApp.getDrawableIdByName("byregion_003_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivRegionName4, theApp.getDrawableIdByName("byregion_004_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivRegionName5, theApp.getDrawableIdByName("byregion_005_name_" + theApp.chosenLanguage));
        theApp.setScaleBitmapImageView(ivRegionName6, theApp.getDrawableIdByName("byregion_006_name_" + theApp.chosenLanguage));
    }

    @Override
    public void onClick(View v) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();

        // Unlike AboutHiking, these branches only choose the code; the save and navigation below
        // run for every click, and a view matching no branch would keep the previous chosenGroup.
        if (v == ivRegionName1) {
            theApp.chosenGroup = AppConstants.REGION_1;
        }
        else if (v == ivRegionName2) {
            theApp.chosenGroup = AppConstants.REGION_2;
        }
        else if (v == ivRegionName3) {
            theApp.chosenGroup = AppConstants.REGION_3;
        }
        else if (v == ivRegionName4) {
            theApp.chosenGroup = AppConstants.REGION_4;
        }
        else if (v == ivRegionName5) {
            theApp.chosenGroup = AppConstants.REGION_5;
        }
        else if (v == ivRegionName6) {
            theApp.chosenGroup = AppConstants.REGION_6;
        }

        // For the fourth image this saves "r4" under the key "chosengroup" before ListTrail is
        // started.
        editor.putString(AppConstants.PREFER_CHOSENGROUP, theApp.chosenGroup);
        editor.apply();
        // The code is set on theApp before this call, so it is already in place when ListTrail is
        // created.
        startActivity(new Intent(this, ListTrail.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
