/*
 * Shows the help screen for the tracking service: a navigation bar with a settings button above a
 * heading and justified body text. onCreate sizes every view in design units through the shared
 * application object, then sets the text sizes, then the language-specific images and strings.
 * thisTextsize and thisLang remember what was applied, so onResume redraws only what Setting
 * changed while this screen was hidden. Tapping the settings button opens Setting with a slide
 * from the right, and Back closes the screen with the reverse slide.
 */
package com.velvevan.enjoyhiking;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The instructions for the tracking service, opened by the How to use buttons.
 */
public class HowToUse extends AppCompatActivity implements View.OnClickListener {
    private MainApplication theApp;
    private ImageView ivSettingBtn;
    private TextView tvHowToUseHeading;
    private JustifyTextView tvHowToUseContent;
    /**
     * Text size index and language index last applied to the views; onResume compares them with
     * the application's current values.
     */
    private int thisTextsize;
    private int thisLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        theApp = (MainApplication) getApplication();
        // Fixes the font scale at 1.0 so the system font size setting does not stack on top of the
        // app's own text size choice.
        theApp.adjustFontScale(getResources().getConfiguration(), 1.0f, this);

        // Must come first, because it finds the views and measures the screen that
        // changeSizeLayout and changeLangLayout then use.
        setBasicLayout();
        changeSizeLayout(theApp.textsize);
        changeLangLayout(theApp.lang);
    }

    private void setBasicLayout() {
        ConstraintLayout displayLayout = findViewById(R.id.displayLayout);
        // Re-measures the screen, so every getDisplayPixels call below scales by this screen's
        // width over 414 design units.
        theApp.setDisplayLayout(displayLayout);
        setNavLayout();
        setBodyLayout();
    }

    public void setNavLayout() {
        ConstraintLayout navbarLayout = findViewById(R.id.navbarLayout);
        ViewGroup.LayoutParams layoutParams = navbarLayout.getLayoutParams();
        // For example, on a screen 1080 pixels wide the scale is 1080 / 414 ≈ 2.609, so 66 units
        // becomes round(172.2) = 172 pixels.
        layoutParams.height = theApp.getDisplayPixels(66);
        navbarLayout.setLayoutParams(layoutParams);
        navbarLayout.setBackgroundColor(getResources().getColor(R.color.colorNavBg));

        ImageView ivIcon = findViewById(R.id.ivIcon);
        layoutParams = ivIcon.getLayoutParams();
        layoutParams.width = theApp.getDisplayPixels(75);
        layoutParams.height = theApp.getDisplayPixels(66);
        ivIcon.setLayoutParams(layoutParams);
        ivIcon.setImageResource(R.drawable.navbar_icon);

        ivSettingBtn = findViewById(R.id.ivSettingBtn);
        layoutParams = ivSettingBtn.getLayoutParams();
        layoutParams.width = theApp.getDisplayPixels(63);
        layoutParams.height = theApp.getDisplayPixels(56);
        ivSettingBtn.setLayoutParams(layoutParams);
        ivSettingBtn.setOnClickListener(this);
        // Darkens the button while it is pressed; the listener returns false, so the tap still
        // reaches onClick.
        ivSettingBtn.setOnTouchListener(theApp.colorFilterListener);
    }

    private void setBodyLayout() {
        int textColor = getResources().getColor(R.color.colorGeneralText);

        ConstraintLayout bodyLayout = findViewById(R.id.bodyLayout);
        bodyLayout.setPadding(theApp.getDisplayPixels(20), theApp.getDisplayPixels(10), theApp.getDisplayPixels(20), theApp.getDisplayPixels(20));
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.colorGeneralBg));

        tvHowToUseHeading = findViewById(R.id.tvHowToUseHeading);
        tvHowToUseHeading.setTextColor(textColor);
        tvHowToUseHeading.setTypeface(null, Typeface.BOLD);

        tvHowToUseContent = findViewById(R.id.tvHowToUseContent);
        tvHowToUseContent.setTextColor(textColor);
        ((ViewGroup.MarginLayoutParams) tvHowToUseContent.getLayoutParams()).setMargins(0, theApp.getDisplayPixels(10), 0, 0);
    }

    private void changeSizeLayout(int pTextsize) {
        thisTextsize = pTextsize;
        // Sizes are indexed by textsize (0 large, 1 medium, 2 small). For example, medium gives 19
        // units, which is ≈ 49.6 pixels at a scale of 2.609, and that divided by a scaledDensity
        // of 2.625 gives ≈ 18.9 sp.
        tvHowToUseHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[pTextsize]));
        tvHowToUseContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[pTextsize]));
    }

    private void changeLangLayout(int pLang) {
        thisLang = pLang;
        ImageView ivTitleText = findViewById(R.id.ivTitleText);
        // Resource names are built from a base plus the language suffix; for example, lang 1 looks
        // up navbar_howtouse_zh.
        ivTitleText.setImageResource(getResources().getIdentifier("navbar_howtouse" + theApp.LANGEXTENSION[pLang], "drawable", getPackageName()));
        ivSettingBtn.setImageResource(getResources().getIdentifier("settingsbtn" + theApp.LANGEXTENSION[pLang], "drawable", getPackageName()));

        tvHowToUseHeading.setText(getResources().getIdentifier("howtouse_heading" + theApp.LANGEXTENSION[pLang], "string", getPackageName()));
        tvHowToUseContent.setText(getResources().getIdentifier("howtouse_content" + theApp.LANGEXTENSION[pLang], "string", getPackageName()));

        ivTitleText.setContentDescription(getString(getResources().getIdentifier("nav_title_howtouse" + theApp.LANGEXTENSION[pLang], "string", getPackageName())));
        ivSettingBtn.setContentDescription(getString(getResources().getIdentifier("settings" + theApp.LANGEXTENSION[pLang], "string", getPackageName())));
        // Reuses the displayed text as the content description, so screen readers read the same
        // words.
        tvHowToUseHeading.setContentDescription(tvHowToUseHeading.getText());
        tvHowToUseContent.setContentDescription(tvHowToUseContent.getText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each part is redrawn only when Setting has changed it since the last time it was
        // applied.
        if (theApp.lang != thisLang) changeLangLayout(theApp.lang);
        if (theApp.textsize != thisTextsize) changeSizeLayout(theApp.textsize);
    }

    @Override
    public void onClick(View view) {
        // Only the settings button registers this listener.
        if (view == ivSettingBtn) {
            startActivity(new Intent(this, Setting.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Reverses the slide used when opening screens, so going back slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
