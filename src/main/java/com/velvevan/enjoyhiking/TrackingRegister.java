/*
 * Runs the phone registration screen for tracking: the user types an 8-character phone number,
 * asks the sync server for a code, types the 4-character code and confirms it, and on success the
 * number is stored and the Tracker screen opens. onCreate builds and sizes every view in code
 * through helpers on the shared MainApplication, then applies the current text size and language.
 * onResume reapplies either one if it changed on another screen. Both requests are signed POSTs
 * whose results come back through callbacks that either move focus, open Tracker or show a
 * localized dialog via alertDialog.
 */
package com.velvevan.enjoyhiking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Listens for clicks on its own views; onClick tells them apart by comparing the clicked view with
 * the stored fields.
 */
public class TrackingRegister extends AppCompatActivity implements View.OnClickListener{

    /**
     * Application-wide state read throughout: lang and textsize select entries from the app's font
     * and language tables, and uuid and syncServer feed the requests.
     */
    private MainApplication theApp;

    /**
     * Used both as the input filter cap on etPhone and as the exact length onClick demands, so
     * input can never be longer and any shorter entry is rejected.
     */
    final int PHONE_MAXLEGHT = 8;
    /**
     * Same role for the code field: the filter caps it at 4 and confirm requires exactly 4
     * characters.
     */
    final int AUTHENTICATIONCODE_MAXLEGHT = 4;

    // layout components
    private TextView tvPhoneHeading;
    private TextView tv852Label;
    private TextView tvGetCodeLabel;
    private TextView tvWaitSMSLabel;
    private EditText etPhone;
    private TextView tvAuthenticationHeading;
    private TextView tvAuthenticationLabel;
    private EditText etAuthenticationCode;
    private Button btnGetCode;
    private Button btnConfirm;
    private Button btnHowToUse;

    private ImageView ivSettingBtn;

    // config
    private int thisTextsize;
    /**
     * thisLang and thisTextsize hold the values last applied to the views; onResume compares them
     * with theApp to decide whether to redo the text or sizing.
     */
    private int thisLang;

    /**
     * Order matters: setBasicLayout assigns the view fields that changeSizeLayout and
     * changeLangLayout dereference, so calling those first would throw a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_register);

        theApp = (MainApplication) getApplication();
        // Applied before any view is sized, so later font sizes are computed against a scale of
        // 1.0.
        theApp.adjustFontScale(getResources().getConfiguration(),1.0f, this);
        setBasicLayout();

        changeSizeLayout(theApp.textsize);
        changeLangLayout(theApp.lang);

        setInitState();
    }

    private void setBasicLayout() {
        ConstraintLayout mainLayout = findViewById(R.id.displayLayout);
        // Hands the root layout to the application object before the nav and body helpers start
        // sizing views.
        theApp.setDisplayLayout(mainLayout);

        // layout
        setNavLayout();
        setBodyLayout();

    }

    /**
     * Every size here is a design value passed through theApp.getDisplayPixels, so changing a
     * number changes the scaled size, not a raw pixel count.
     */
    public void setNavLayout() {
        // set top nav components layout
        ConstraintLayout navLayout = findViewById(R.id.navbarLayout);
        ViewGroup.LayoutParams navParam = navLayout.getLayoutParams();
        navParam.height = theApp.getDisplayPixels(66);
        navLayout.setLayoutParams(navParam);
        navLayout.setBackgroundColor(getResources().getColor(R.color.colorNavBg));

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ViewGroup.LayoutParams vLogoParam = ivIcon.getLayoutParams();
        vLogoParam.width = theApp.getDisplayPixels(75);
        vLogoParam.height = theApp.getDisplayPixels(66);
        ivIcon.setLayoutParams(vLogoParam);
        ivIcon.setImageResource(R.drawable.navbar_icon);

        // Kept in a field because changeLangLayout swaps its image per language and onClick
        // identifies it by reference.
        ivSettingBtn = findViewById(R.id.ivSettingBtn);
        ViewGroup.LayoutParams vSettingBtnParam = ivSettingBtn.getLayoutParams();
        vSettingBtnParam.width = theApp.getDisplayPixels(63);
        vSettingBtnParam.height = theApp.getDisplayPixels(56);
        ivSettingBtn.setLayoutParams(vSettingBtnParam);
        ivSettingBtn.setOnClickListener(this);
        // The shared touch listener gives the image button its pressed feedback, since an
        // ImageView has no button state of its own.
        ivSettingBtn.setOnTouchListener(theApp.colorFilterListener);
    }

    private void setBodyLayout() {

        int fontColor = getResources().getColor(R.color.colorGeneralText);
        // Both colors come from the same resource, so headings show white text on a bar in the
        // general text color, the reverse of body text.
        int headingColor = getResources().getColor(R.color.colorGeneralText);
        // body background
        ConstraintLayout bodyLayout = findViewById(R.id.bodyLayout);
        // Top offsets given to the views below (40, 90, 190, 290, 460) are all scaled the same
        // way, so they keep their relative spacing on any screen.
        bodyLayout.setPadding(theApp.getDisplayPixels(20), theApp.getDisplayPixels(10), theApp.getDisplayPixels(20), theApp.getDisplayPixels(20));
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.colorGeneralBg));

        // phone heading
        tvPhoneHeading = findViewById(R.id.tvPhoneHeading);
        tvPhoneHeading.setBackgroundColor(headingColor);
        tvPhoneHeading.setTextColor(Color.WHITE);
        tvPhoneHeading.setPadding(theApp.getDisplayPixels(5), 0, theApp.getDisplayPixels(5), 0);


        // label 852
        tv852Label = findViewById(R.id.tv852Label);
        tv852Label.setTextColor(fontColor);
        // The resource name has no language suffix, so this label reads the same in every
        // language.
        tv852Label.setText(getResources().getIdentifier("register_852", "string", getPackageName()));

        //enter phone
        etPhone = findViewById(R.id.etPhone);
        etPhone.setBackgroundColor(Color.WHITE);
        etPhone.setTextColor(fontColor);
        etPhone.setPadding(0, theApp.getDisplayPixels(8), 0, theApp.getDisplayPixels(8));
        etPhone.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Replaces any filters set in the layout with a single length cap; typing a ninth
        // character is simply dropped.
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_MAXLEGHT)});
        // The margin objects are edited in place on the existing params rather than reassigned, so
        // the change shows on the next layout pass.
        ViewGroup.MarginLayoutParams phoneLayoutMarginParam = (ViewGroup.MarginLayoutParams) etPhone.getLayoutParams();
        phoneLayoutMarginParam.setMargins(theApp.getDisplayPixels(5), theApp.getDisplayPixels(40), 0, 0);
        etPhone.setBackgroundResource(R.drawable.roundcornerinput);

        // get code
        tvGetCodeLabel = findViewById(R.id.tvGetCodeLabel);
        tvGetCodeLabel.setTextColor(fontColor);
        ViewGroup.MarginLayoutParams getCodeLabelLayoutMarginParam = (ViewGroup.MarginLayoutParams) tvGetCodeLabel.getLayoutParams();
        getCodeLabelLayoutMarginParam.setMargins(0, theApp.getDisplayPixels(90), 0, 0);

        btnGetCode = findViewById(R.id.btnGetCode);
        btnGetCode.setBackgroundResource(R.drawable.roundcornerbutton);
        btnGetCode.setTextSize(theApp.getDisplayFontSize(18));
        btnGetCode.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnGetCodeParam = btnGetCode.getLayoutParams();
        btnGetCodeParam.width = theApp.getDisplayPixels(175);
        btnGetCodeParam.height = theApp.getDisplayPixels(40);
        btnGetCode.setTextColor(Color.WHITE);
        btnGetCode.setOnClickListener(this);

        // wait sms label
        tvWaitSMSLabel = findViewById(R.id.tvWaitSMSLabel);
        tvWaitSMSLabel.setTextColor(fontColor);
        ViewGroup.MarginLayoutParams waitSMSLabelLayoutMarginParam = (ViewGroup.MarginLayoutParams) tvWaitSMSLabel.getLayoutParams();
        waitSMSLabelLayoutMarginParam.setMargins(0, theApp.getDisplayPixels(190), 0, 0);

        // authentication heading
        tvAuthenticationHeading = findViewById(R.id.tvAuthenticationHeading);
        tvAuthenticationHeading.setBackgroundColor(headingColor);
        tvAuthenticationHeading.setTextColor(Color.WHITE);
        tvAuthenticationHeading.setPadding(theApp.getDisplayPixels(5), 0, theApp.getDisplayPixels(5), 0);
        ViewGroup.MarginLayoutParams autheticationHeadingLayoutMarginParam = (ViewGroup.MarginLayoutParams) tvAuthenticationHeading.getLayoutParams();
        autheticationHeadingLayoutMarginParam.setMargins(0, theApp.getDisplayPixels(290), 0, 0);

        // enter authentication code label
        tvAuthenticationLabel = findViewById(R.id.tvAuthenticationLabel);
        tvAuthenticationLabel.setTextColor(fontColor);
        ViewGroup.MarginLayoutParams tvAuthenticationLabelLayoutMarginParam = (ViewGroup.MarginLayoutParams) tvAuthenticationLabel.getLayoutParams();
        tvAuthenticationLabelLayoutMarginParam.setMargins(0, theApp.getDisplayPixels(5), 0, 0);

        // authentication code
        etAuthenticationCode = findViewById(R.id.etAuthenticationCode);
        etAuthenticationCode.setBackgroundColor(Color.WHITE);
        etAuthenticationCode.setTextColor(fontColor);
        etAuthenticationCode.setPadding(0, theApp.getDisplayPixels(8), 0, theApp.getDisplayPixels(8));
        etAuthenticationCode.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Caps the code at AUTHENTICATIONCODE_MAXLEGHT characters; only the count is limited here,
        // not which characters are typed.
        etAuthenticationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AUTHENTICATIONCODE_MAXLEGHT)});
        ViewGroup.MarginLayoutParams authenticationCodeLayoutMarginParam = (ViewGroup.MarginLayoutParams) etAuthenticationCode.getLayoutParams();
        authenticationCodeLayoutMarginParam.setMargins(0, theApp.getDisplayPixels(5), 0, 0);
        etAuthenticationCode.setBackgroundResource(R.drawable.roundcornerinput);

        // how to use
        btnHowToUse = findViewById(R.id.btnHowToUse);
        btnHowToUse.setBackgroundResource(R.drawable.roundcornerbutton);
        btnHowToUse.setTextSize(theApp.getDisplayFontSize(18));
        btnHowToUse.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnHowToUseParam = btnHowToUse.getLayoutParams();
        btnHowToUseParam.width = theApp.getDisplayPixels(175);
        btnHowToUseParam.height = theApp.getDisplayPixels(40);
        ViewGroup.MarginLayoutParams btnHowToUseLayoutMarginParam = (ViewGroup.MarginLayoutParams) btnHowToUse.getLayoutParams();
        // How-to-use and confirm both get a 460 top margin, so they share the same vertical
        // position.
        btnHowToUseLayoutMarginParam.setMargins(0, theApp.getDisplayPixels(460), 0, 0);
        btnHowToUse.setTextColor(Color.WHITE);
        btnHowToUse.setOnClickListener(this);

        // confirm
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setBackgroundResource(R.drawable.roundcornerbutton);
        btnConfirm.setTextSize(theApp.getDisplayFontSize(18));
        btnConfirm.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnConfirmParam = btnConfirm.getLayoutParams();
        btnConfirmParam.width = theApp.getDisplayPixels(175);
        btnConfirmParam.height = theApp.getDisplayPixels(40);
        ViewGroup.MarginLayoutParams btnConfirmLayoutMarginParam = (ViewGroup.MarginLayoutParams) btnConfirm.getLayoutParams();
        btnConfirmLayoutMarginParam.setMargins(0, theApp.getDisplayPixels(460), 0, 0);
        btnConfirm.setTextColor(Color.WHITE);
        btnConfirm.setOnClickListener(this);


    }

    /**
     * size indexes the app's FONTSIZE_HEADING and FONTSIZE_CONTENT tables, so it must be a valid
     * index into both; the input fields use the heading size so typed digits match the headings.
     */
    private void changeSizeLayout(int size) {

        thisTextsize = size;

        tvPhoneHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[size]));
        tv852Label.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[size]));
        tvGetCodeLabel.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[size]));
        tvWaitSMSLabel.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[size]));
        tvAuthenticationHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[size]));
        tvAuthenticationLabel.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[size]));
        etPhone.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[size]));
        etAuthenticationCode.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[size]));

    }

    /**
     * lang indexes LANGEXTENSION and the three-entry width table, so only 0, 1 or 2 can be used
     * here; resource names are built by appending the language suffix, e.g. register_getcode plus
     * the suffix for lang.
     */
    private void changeLangLayout(int lang) {

        // horizontal text scale per language index
        final float FONT_WIDTH_SACLE[] = {0.85f, 1f, 1f};

        // Recorded before anything else so onResume sees the new value even if a lookup below
        // fails.
        thisLang = lang;

        // logo
        ImageView ivTitleText = findViewById(R.id.ivTitleText);
        ivTitleText.setImageResource(getResources().getIdentifier("navbar_reg" + theApp.LANGEXTENSION[thisLang], "drawable", getPackageName()));

        // setting button
        ivSettingBtn.setImageResource(getResources().getIdentifier("settingsbtn" + theApp.LANGEXTENSION[thisLang], "drawable", getPackageName()));

        // replace text string
        tvPhoneHeading.setText(getResources().getIdentifier("register_phoneheading" + theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
        // A language at index 0 gets its text squeezed to 85% width; the others stay at full
        // width.
        tvPhoneHeading.setTextScaleX(FONT_WIDTH_SACLE[thisLang]);

        // The prefix label always uses index 0, so it stays at 85% width whichever language is
        // active.
        tv852Label.setTextScaleX(FONT_WIDTH_SACLE[0]);
        tvGetCodeLabel.setText(getResources().getIdentifier("register_getcodelabel" + theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
        tvGetCodeLabel.setTextScaleX(FONT_WIDTH_SACLE[thisLang]);
        tvWaitSMSLabel.setText(getResources().getIdentifier("register_waitsmslabel" + theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
        tvWaitSMSLabel.setTextScaleX(FONT_WIDTH_SACLE[thisLang]);
        tvAuthenticationHeading.setText(getResources().getIdentifier("register_authenticationheading" + theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
        tvAuthenticationHeading.setTextScaleX(FONT_WIDTH_SACLE[thisLang]);
        tvAuthenticationLabel.setText(getResources().getIdentifier("register_authenticationlabel" + theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
        tvAuthenticationLabel.setTextScaleX(FONT_WIDTH_SACLE[thisLang]);

        btnGetCode.setText(getResources().getIdentifier("register_getcode" + theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
        btnHowToUse.setText(getResources().getIdentifier("register_howtouse" + theApp.LANGEXTENSION[thisLang], "string", getPackageName()));
        btnConfirm.setText(getResources().getIdentifier("register_confirm" + theApp.LANGEXTENSION[thisLang], "string", getPackageName()));

        // talkback
        findViewById(R.id.ivTitleText).setContentDescription(getString(getResources().getIdentifier("nav_title_register" + theApp.LANGEXTENSION[thisLang], "string", getPackageName())));
        findViewById(R.id.ivSettingBtn).setContentDescription(getString(getResources().getIdentifier("settings" + theApp.LANGEXTENSION[thisLang], "string", getPackageName())));
        findViewById(R.id.tvPhoneHeading).setContentDescription(tvPhoneHeading.getText());
        findViewById(R.id.tv852Label).setContentDescription(tv852Label.getText());
        findViewById(R.id.etPhone).setContentDescription(getString(getResources().getIdentifier("register_enterphone" + theApp.LANGEXTENSION[thisLang], "string", getPackageName())));
        findViewById(R.id.tvGetCodeLabel).setContentDescription(tvGetCodeLabel.getText());
        findViewById(R.id.btnGetCode).setContentDescription(btnGetCode.getText());
        findViewById(R.id.tvWaitSMSLabel).setContentDescription(tvWaitSMSLabel.getText());
        findViewById(R.id.tvAuthenticationHeading).setContentDescription(tvAuthenticationHeading.getText());
        findViewById(R.id.tvAuthenticationLabel).setContentDescription(tvAuthenticationLabel.getText());
        findViewById(R.id.etAuthenticationCode).setContentDescription(getString(getResources().getIdentifier("register_enterauthentication" + theApp.LANGEXTENSION[thisLang], "string", getPackageName())));
        findViewById(R.id.btnHowToUse).setContentDescription(btnHowToUse.getText());
        findViewById(R.id.btnConfirm).setContentDescription(btnConfirm.getText());

    }

    /**
     * Called last in onCreate, after layout, size and language are set.
     */
    private void setInitState() {


    }


    @Override
    protected void onResume() {

        super.onResume();

        // check if language changed
        if(theApp.lang!=thisLang) {
            changeLangLayout(theApp.lang);
        }

        // check if text size changed
        if(theApp.textsize!=thisTextsize) {
            changeSizeLayout(theApp.textsize);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==ivSettingBtn) {
            startActivity(new Intent(TrackingRegister.this, Setting.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if(v==btnHowToUse) {
            startActivity(new Intent(TrackingRegister.this, HowToUse.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else  if(v==btnGetCode) {

            // check if phone number eneter correctly
            if (etPhone.getText().toString().length() != PHONE_MAXLEGHT) {

                alertDialog(getResources().getString(getResources().getIdentifier("register_dialog_enterphoneno" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName())));

            } else {
                // get code
                getCode();

            }
        }
        else if(v==btnConfirm) {

            // Confirm checks the phone before the code, so a missing phone number is reported even
            // when the code is also empty.
            if (etPhone.getText().toString().length() != PHONE_MAXLEGHT) {

                alertDialog(getResources().getString(getResources().getIdentifier("register_dialog_enterphonenofirst" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName())));

            } else if (etAuthenticationCode.getText().toString().length() != AUTHENTICATIONCODE_MAXLEGHT) {

                alertDialog(getResources().getString(getResources().getIdentifier("register_dialog_enterauthentiocode" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName())));

            } else {
                // verify auth code
                verifyAuthenticationCode();

            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();


        // The reverse slide animation runs when the screen closes, opposite to the one used when
        // moving forward.
        finish();
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Sends the phone number to the sync server so a code can be delivered; success only moves
     * focus to the code field, and no state is kept between this call and verifyAuthenticationCode
     * apart from the text in the two fields.
     */
    private void getCode() {

        // Whole seconds since the epoch; for example 5,432,109 ms becomes 5,432, and the same
        // value goes into both the hash string and the t parameter.
        long timestamp = System.currentTimeMillis() / 1000L;
        AsyncHttpClient client = null;

        // On Android N (API 24) and later the default client is used; older versions get the
        // explicit-port constructor described below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            client = new AsyncHttpClient();

        } else {

            // for older versions
            // boolean fixNoHttpResponseException, int httpPort, int httpsPort
            client = new AsyncHttpClient(false, 80, 443);

        }

        // The request is posted to the server named by theApp.syncServer, while the hash is
        // computed over a separate fixed query string.
        String url = theApp.syncServer + "sync/hiking/getcode3.php";

        // pre hash
        // to generate the key
        String reqStr = "mobile="+etPhone.getText()+"&lang="+theApp.LANGSTR[theApp.lang]+"&t=" + timestamp + "&os=a";
        String fullUrl = "https://trail-sync.example/sync/hiking/getcode3.php?"+reqStr;
        String hash = theApp.generateHash(fullUrl,theApp.uuid,timestamp);

        RequestParams params = new RequestParams();
        params.put("mobile",etPhone.getText());
        params.put("t", timestamp);
        params.put("os","a");
        params.put("lang",theApp.LANGSTR[theApp.lang]);
        // The device id is sent both as a parameter and as an input to generateHash, together with
        // the same timestamp.
        params.put("cudid",theApp.uuid);
        params.put("hash",hash);

        client.post(url, params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) { // called when response HTTP status is "200 OK"

                        // code 0 -> success
                        if (responseString.compareTo("0") == 0) {

                            // Focus moves to the code field so the user can type the code as soon
                            // as it arrives.
                            etAuthenticationCode.requestFocus();


                        } else {

                            alertDialog(getResources().getString(getResources().getIdentifier("register_verifyfail" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName())));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

                        // called when the request fails
                        alertDialog(getResources().getString(getResources().getIdentifier("connectionerror" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName())));
                    }

                }
        );
    }

    /**
     * Same request pattern as getCode, but with the code added; only this call changes stored
     * state, and only when the server answers "0".
     */
    private void verifyAuthenticationCode() {

        long timestamp = System.currentTimeMillis() / 1000L;
        AsyncHttpClient client = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            client = new AsyncHttpClient();

        } else {

            // for older versions
            // boolean fixNoHttpResponseException, int httpPort, int httpsPort
            client = new AsyncHttpClient(false, 80, 443);

        }

        String url = theApp.syncServer + "sync/hiking/register3.php";

        // pre hash
        // to generate the key
        String reqStr = "mobile="+etPhone.getText().toString()+"&code="+etAuthenticationCode.getText().toString()+"&t=" + timestamp + "&os=a";
        String fullUrl = "https://trail-sync.example/sync/hiking/register3.php?"+reqStr;
        String hash = theApp.generateHash(fullUrl,theApp.uuid,timestamp);

        RequestParams params = new RequestParams();
        params.put("mobile",etPhone.getText());
        params.put("code",etAuthenticationCode.getText());
        params.put("t", timestamp);
        params.put("os","a");
        params.put("lang",theApp.LANGSTR[theApp.lang]);
        params.put("cudid",theApp.uuid);
        params.put("hash",hash);

        client.post(url, params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) { // called when response HTTP status is "200 OK"

                        // code 0 -> success
                        if (responseString.compareTo("0") == 0) {

                            // save mobile for future used
                            theApp.registeredMobile = etPhone.getText().toString();
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(theApp.getBaseContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("registermobile", theApp.registeredMobile);
                            // apply writes in the background, so the Tracker start below does not
                            // wait for the disk write.
                            editor.apply();

                            // go to tracker
                            Intent i = new Intent(TrackingRegister.this, Tracker.class);
                            // If a Tracker is already in the back stack, the screens above it are
                            // removed instead of stacking a second one; finish then removes this
                            // screen too, so Back will not return here.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();


                        } else {

                            // A non-"0" answer to the verify call shows the same verify-fail
                            // message that getCode uses.
                            alertDialog(getResources().getString(getResources().getIdentifier("register_verifyfail" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName())));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

                        // called when the request fails
                        alertDialog(getResources().getString(getResources().getIdentifier("connectionerror" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName())));
                    }

                }
        );
    }

    /**
     * Shows a message with a single localized OK button; the empty listener is enough because the
     * dialog closes itself when the button is pressed.
     */
    public void alertDialog(String message) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // The button label is passed as a resource id built from the language suffix, so it
        // follows the current language as it is when the dialog is shown.
        builder.setPositiveButton(getResources().getIdentifier("ok" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }
}
