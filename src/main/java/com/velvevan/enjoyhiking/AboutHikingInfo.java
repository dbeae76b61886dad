/*
 * Displays the topic chosen on AboutHiking as a local HTML page inside a WebView, below a
 * language-specific title image. The page name comes from the shared theApp.chosenAbout and
 * theApp.chosenLanguage, so chosenAbout must be set before this activity starts. onResume reloads
 * both the title and the page only when the language has changed.
 */
package com.velvevan.enjoyhiking;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AboutHikingInfo extends AppCompatActivity {
    private MainApplication theApp;
    private String curLanguage;

    private ImageView ivAppTitle;
    private WebView wvBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_hiking_info);
        setupEnvironment();
        setupView();
        loadView();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        llDisplayLayout.setLayoutParams(new LinearLayout.LayoutParams(theApp.displayWidth, theApp.displayHeight, 0));

        ivAppTitle = findViewById(R.id.aboutHikingInfo_title_imageview);

        wvBody = findViewById(R.id.aboutHikingInfo_body_webview);

        // A transparent background lets the layout behind the WebView show through the HTML page.
        wvBody.setBackgroundColor(Color.TRANSPARENT);
        wvBody.getSettings().setSupportZoom(false);
        wvBody.getSettings().setUseWideViewPort(false);
    }

    private void loadView()
    {
        // set ImageView images
        theApp.setScaleBitmapImageView(ivAppTitle, theApp.getDrawableIdByName("titlebar_" + theApp.chosenLanguage));

        // For example, chosenAbout "a3" gives "a3_" followed by the language code and ".html", a
        // file that must exist in the app's assets folder.
        String htmlFile = theApp.chosenAbout + "_" + theApp.chosenLanguage + ".html";

        wvBody.loadUrl("file:///android_asset/" +  htmlFile);
        WebSettings wvSettings = wvBody.getSettings();
        // The font size is the base size of 30 divided by the stored display density and then
        // passed through getDisplayInteger; a density of 2 gives 15 before that step.
        wvSettings.setDefaultFontSize(theApp.getDisplayInteger(AppConstants.WEBVIEW_BASEFONTSIZE / theApp.displayDensity));
    }
}
