/*
 * Shows the hiking tracker screen, where the user turns location tracking on or off and sees the
 * registered mobile number, the tracking expiry and the time of the last send. In onStart the
 * activity binds LocationUpdatesService, and it unbinds in onStop. It starts and stops location
 * updates through that binding, and reads and resets the shared tracking state held in
 * MainApplication. Turning tracking on runs through a privacy overlay, then a permission check, an
 * optional permission overlay, the system permission dialog and onRequestPermissionsResult. Each
 * switch redraw goes through changeSwtichOnOff, which also clears the tracking data when it draws
 * Off. setBodyLayout must run before changeSizeLayout and changeLangLayout, because both use the
 * view fields it fills.
 */
package com.velvevan.enjoyhiking;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Listens to clicks on the settings icon, the body buttons and the overlay buttons through
 * onClick. It also listens to default-preference changes while it is between onStart and onStop.
 */
public class Tracker extends AppCompatActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared application object holding language, text size, registered mobile number, expiry,
     * stored locations and the running flag that this screen reads and resets.
     */
    private MainApplication theApp;
    /**
     * Language index last applied by changeLangLayout. onResume compares it with theApp.lang so
     * the texts are reloaded only on a change, and changeSwtichOnOff uses it to pick the switch
     * descriptions.
     */
    private int thisLang;
    /**
     * Text size index last applied by changeSizeLayout. onResume compares it with theApp.textsize
     * so sizes are reapplied only when they differ.
     */
    private int thisTextsize;
    private static final String TAG = "Tracker Services";

    /**
     * Kept as a field because onClick compares the clicked view against it by identity and
     * changeLangLayout swaps its image per language.
     */
    private ImageView ivSettingBtn;

    // A reference to the service used to get location updates.
    private LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    private boolean mBound = false;

    // Monitors the state of the connection to the service.
    // The onServiceConnected(ComponentName name, IBinder service) callback provides
    // the client with the IBinder instance returned by the service, from which it can get an instance of the foreground service.
    // Through that instance, it can then call methods on the service to request location updates.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Runs on the main thread once the bind from onStart connects, which may be after onResume
        // has already run with mService still null.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only if the service's onBind hands back its LocalBinder, which means
            // the service runs in this process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // A session that had expired when onResume ran before this connection is sent and
            // stopped here; the stop redraws the switch, which resets the tracking data.
            if (theApp.getExpiry() > 0 && System.currentTimeMillis() - theApp.getExpiry() > 0) {
                if (!theApp.getLocations().equals("")) { mService.sendData(false); }
                mService.removeLocationUpdates();
            }
        }

        // Called when the connection is lost while bound, not on unbindService; after it, every
        // service call in this class is skipped by its null check.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };
    /**
     * View fields filled by setBodyLayout. They stay null until it runs, so changeSizeLayout,
     * changeLangLayout and setInitState must come after it.
     */
    private TextView tvTrackingHeading;
    private TextView tvMobileNo;
    private ConstraintLayout switchOnLayout;
    private TextView tvOn;
    private ConstraintLayout switchOffLayout;
    private TextView tvOff;
    private TextView tvRemark;
    private TextView tvLastSentTimeLabel;
    private TextView tvLastSentTime;
    private TextView tvExpiryDateTimeLabel;
    private TextView tvExpiryDate;
    private TextView tvExpiryTime;
    private Button btnHowToUse;
    private Button btnChangeMobile;
    /**
     * Overlay that asks the user to accept the privacy notice before tracking starts; btnOK
     * continues to the permission check and btnCancel just hides it.
     */
    private ConstraintLayout privacyAlertLayout;
    private TextView tvPrivacyAlertHeading;
    private JustifyTextView tvPrivacyAlertContent;
    private TextView tvPrivacyAlertLink;
    private Button btnOK;
    private Button btnCancel;
    /**
     * Tags the location permission requests so that onRequestPermissionsResult handles only its
     * own results and ignores other codes.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Overlay explaining location access before the system dialog; btnNext triggers the actual
     * permission request.
     */
    private ConstraintLayout permissionAlertLayout;
    private TextView tvPermissionAlertHeading;
    private JustifyTextView tvPermissionAlertContent;
    private Button btnNext;
    /**
     * Overlay shown after a denial; btnGoSetting opens this app's system settings page so the user
     * can grant location access by hand.
     */
    private ConstraintLayout goSettingAlertLayout;
    private TextView tvGoSettingAlertHeading;
    private JustifyTextView tvGoSettingAlertContent;
    private Button btnGoSetting;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only
     * refreshes the time fields while the screen is in the foreground.
     */
    private MyReceiver myReceiver;

    /**
     * Steps run in a fixed order: the receiver first, then the content view, then the app
     * reference. The views are sized and laid out before the text sizes and language are applied,
     * because those steps dereference the view fields. setInitState runs last, since it hides the
     * overlays and may already show the permission overlay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myReceiver = new MyReceiver();

        setContentView(R.layout.activity_tracker);

        theApp = (MainApplication) getApplication();
        // The app's font-scale helper is given a scale of 1.0f, and the text sizes below come from
        // theApp's size tables instead.
        theApp.adjustFontScale( getResources().getConfiguration(), 1.0f, Tracker.this);

        setBasicLayout();
        changeSizeLayout(theApp.textsize);
        changeLangLayout(theApp.lang);

        setInitState();
    }

    /**
     * Hands the root display layout to theApp, then builds the navigation bar and the body. Later
     * steps look up the body views, so this must run first.
     */
    private void setBasicLayout() {
        ConstraintLayout displayLayout = findViewById(R.id.displayLayout);
        theApp.setDisplayLayout(displayLayout);

        setNavLayout();
        setBodyLayout();
    }

    /**
     * Sizes the navigation bar and its two images in display units converted by
     * theApp.getDisplayPixels. The title image is set per language later in changeLangLayout.
     */
    public void setNavLayout() {
        ConstraintLayout navbarLayout =findViewById(R.id.navbarLayout);
        ViewGroup.LayoutParams navbarLayoutParams = navbarLayout.getLayoutParams() ;
        navbarLayoutParams.height = theApp.getDisplayPixels(66);
        navbarLayout.setLayoutParams(navbarLayoutParams);
        navbarLayout.setBackgroundColor(getResources().getColor(R.color.colorNavBg));

        ImageView ivIcon =findViewById(R.id.ivIcon) ;
        ViewGroup.LayoutParams ivIconLayoutParams = ivIcon.getLayoutParams() ;
        ivIconLayoutParams.width = theApp.getDisplayPixels(75);
        ivIconLayoutParams.height = theApp.getDisplayPixels(66);
        ivIcon.setLayoutParams(ivIconLayoutParams);
        ivIcon.setImageResource(R.drawable.navbar_icon);

        // The settings icon gets this activity as click listener and theApp's shared touch
        // listener. Its image is left to changeLangLayout, because the icon exists in one drawable
        // per language.
        ivSettingBtn = findViewById(R.id.ivSettingBtn);
        ViewGroup.LayoutParams ivSettingBtnLayoutParams = ivSettingBtn.getLayoutParams() ;
        ivSettingBtnLayoutParams.width = theApp.getDisplayPixels(63);
        ivSettingBtnLayoutParams.height = theApp.getDisplayPixels(56);
        ivSettingBtn.setLayoutParams(ivSettingBtnLayoutParams);
        ivSettingBtn.setOnClickListener(this);
        ivSettingBtn.setOnTouchListener(theApp.colorFilterListener);

    }

    /**
     * Finds and styles every body and overlay view and wires the buttons to onClick. The four
     * colour variables all read colorGeneralText, so a role can be given its own colour by
     * changing only its lookup here.
     */
    private void setBodyLayout() {
        int headingColor = getResources().getColor(R.color.colorGeneralText);
        int promptTextColor = getResources().getColor(R.color.colorGeneralText);
        int contentTextColor = getResources().getColor(R.color.colorGeneralText);
        int promptResultTextColor = getResources().getColor(R.color.colorGeneralText);

        ConstraintLayout layout = this.findViewById(R.id.bodyLayout);
        layout.setPadding(theApp.getDisplayPixels(20),theApp.getDisplayPixels(10),theApp.getDisplayPixels(20),theApp.getDisplayPixels(20));
        layout.setBackgroundColor( getResources().getColor(R.color.colorGeneralBg));

        tvTrackingHeading = findViewById(R.id.tvTrackingHeading);
        tvTrackingHeading.setTextColor(headingColor);
        tvTrackingHeading.setTypeface(null, Typeface.BOLD);
        // The margin params are changed in place without a later setLayoutParams call. This takes
        // effect because it happens in onCreate, before the first layout pass.
        ViewGroup.MarginLayoutParams tvTrackingHeadingMarginLayoutParams = (ViewGroup.MarginLayoutParams) tvTrackingHeading.getLayoutParams();
        tvTrackingHeadingMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(0), 0, 0);

        tvMobileNo = findViewById(R.id.tvMobileNo);
        tvMobileNo.setBackgroundColor(Color.WHITE);
        tvMobileNo.setTextColor(headingColor);
        tvMobileNo.setGravity(Gravity.CENTER);
        // Height is forced to 46 display units so the number box matches the time and expiry boxes
        // below.
        tvMobileNo.getLayoutParams().height = theApp.getDisplayPixels(46);
        tvMobileNo.setBackgroundResource(R.drawable.roundcornerinput);

        ConstraintLayout switchOnOffLayout = findViewById(R.id.switchOnOffLayout);
        ViewGroup.MarginLayoutParams switchOnOffLayoutMarginLayoutParams = (ViewGroup.MarginLayoutParams) switchOnOffLayout.getLayoutParams();
        // The body elements get fixed top margins: switch 90, last sent time 230, expiry 320,
        // how-to button 385, change-mobile button 440. Moving or resizing one element means
        // checking the margins of those after it; for example 385 plus the 45-unit button height
        // leaves 10 units before 440.
        switchOnOffLayoutMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(90), 0, 0);

        switchOffLayout = findViewById(R.id.switchOffLayout);
        ViewGroup.LayoutParams switchOffLayoutParams = switchOffLayout.getLayoutParams() ;
        switchOffLayoutParams.width = theApp.getDisplayPixels(80);
        switchOffLayoutParams.height = theApp.getDisplayPixels(45);
        // The switch is first drawn with Off selected. onStart and onResume redraw it from the
        // saved flag and from theApp's running flag.
        switchOffLayout.setBackgroundResource(R.drawable.switch_roundcornerleftselected);
        tvOff = findViewById(R.id.tvOFF);
        // The switch labels use FONTSIZE_HEADING index 0, and changeSizeLayout does not touch tvOn
        // or tvOff, so they keep this size whatever text size the user picks.
        tvOff.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[0]));
        tvOff.setTextColor(Color.WHITE);


        switchOnLayout = findViewById(R.id.switchOnLayout);
        ViewGroup.LayoutParams switchOnLayoutParams = switchOnLayout.getLayoutParams() ;
        switchOnLayoutParams.width = theApp.getDisplayPixels(80);
        switchOnLayoutParams.height = theApp.getDisplayPixels(45);
        switchOnLayout.setBackgroundResource(R.drawable.switch_roundcornerright);
        tvOn = findViewById(R.id.tvOn);
        tvOn.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[0]));
        tvOn.setTextColor(getResources().getColor(R.color.colorGeneralText));

        tvRemark = findViewById(R.id.tvRemark);
        tvRemark.setTextColor(headingColor);

        tvLastSentTimeLabel = findViewById(R.id.tvLastSentTimeLabel);
        tvLastSentTimeLabel.setTextColor(headingColor);
        tvLastSentTimeLabel.setTypeface(null, Typeface.BOLD);

        tvLastSentTime = findViewById(R.id.tvLastSentTime);
        tvLastSentTime.setBackgroundColor(Color.WHITE);
        tvLastSentTime.setTextColor(headingColor);
        tvLastSentTime.setGravity(Gravity.CENTER);
        tvLastSentTime.getLayoutParams().height = theApp.getDisplayPixels(46);
        ViewGroup.MarginLayoutParams tvLastSentTimeMarginLayoutParams = (ViewGroup.MarginLayoutParams) tvLastSentTime.getLayoutParams();
        tvLastSentTimeMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(230), 0, 0);
        tvLastSentTime.setBackgroundResource(R.drawable.roundcornerinput);

        tvExpiryDateTimeLabel = findViewById(R.id.tvExpiryDateTimeLabel);
        tvExpiryDateTimeLabel.setTextColor(headingColor);
        tvExpiryDateTimeLabel.setTypeface(null, Typeface.BOLD);

        tvExpiryDate = findViewById(R.id.tvExpiryDate);
        tvExpiryDate.setBackgroundColor(Color.WHITE);
        tvExpiryDate.setTextColor(headingColor);
        tvExpiryDate.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams tvExpiryDateLayoutParams = tvExpiryDate.getLayoutParams() ;
        // The date box is 230 units wide and the time box 120. Both share the 320 top margin so
        // they sit on one row, with horizontal placement left to the layout file.
        tvExpiryDateLayoutParams.width = theApp.getDisplayPixels(230);
        tvExpiryDateLayoutParams.height = theApp.getDisplayPixels(46);
        ViewGroup.MarginLayoutParams tvExpiryDateMarginLayoutParams = (ViewGroup.MarginLayoutParams) tvExpiryDate.getLayoutParams();
        tvExpiryDateMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(320), 0, 0);
        tvExpiryDate.setBackgroundResource(R.drawable.roundcornerinput);

        tvExpiryTime = findViewById(R.id.tvExpiryTime);
        tvExpiryTime.setBackgroundColor(Color.WHITE);
        tvExpiryTime.setTextColor(headingColor);
        tvExpiryTime.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams tvExpiryTimeLayoutParams = tvExpiryTime.getLayoutParams() ;
        tvExpiryTimeLayoutParams.width = theApp.getDisplayPixels(120);
        tvExpiryTimeLayoutParams.height = theApp.getDisplayPixels(46);
        ViewGroup.MarginLayoutParams tvExpiryTimeMarginLayoutParams = (ViewGroup.MarginLayoutParams) tvExpiryTime.getLayoutParams();
        tvExpiryTimeMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(320), 0, 0);
        tvExpiryTime.setBackgroundResource(R.drawable.roundcornerinput);

        btnHowToUse = findViewById(R.id.btnHowToUse);
        btnHowToUse.setBackgroundResource(R.drawable.roundcornerbutton);
        btnHowToUse.setTextSize(theApp.getDisplayFontSize(18));
        btnHowToUse.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnHowToUseLayoutParams = btnHowToUse.getLayoutParams() ;
        btnHowToUseLayoutParams.width = theApp.getDisplayPixels(200);
        btnHowToUseLayoutParams.height = theApp.getDisplayPixels(45);
        ViewGroup.MarginLayoutParams btnHowToUseMarginLayoutParams = (ViewGroup.MarginLayoutParams) btnHowToUse.getLayoutParams();
        btnHowToUseMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(385), 0, 0);
        btnHowToUse.setTextColor(Color.WHITE);
        btnHowToUse.setOnClickListener(this);

        btnChangeMobile = findViewById(R.id.btnChangeMobile);
        btnChangeMobile.setBackgroundResource(R.drawable.roundcornerbutton);
        btnChangeMobile.setTextSize(theApp.getDisplayFontSize(18));
        btnChangeMobile.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnChangeMobileLayoutParams = btnChangeMobile.getLayoutParams() ;
        btnChangeMobileLayoutParams.width = theApp.getDisplayPixels(300);
        btnChangeMobileLayoutParams.height = theApp.getDisplayPixels(45);
        ViewGroup.MarginLayoutParams btnChangeMobileMarginLayoutParams = (ViewGroup.MarginLayoutParams) btnChangeMobile.getLayoutParams();
        btnChangeMobileMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(440), 0, 0);
        btnChangeMobile.setTextColor(Color.WHITE);
        btnChangeMobile.setOnClickListener(this);

        // The three overlays below share one pattern: a translucent backdrop, a rounded card with
        // 30-unit side margins and 20-unit padding, a heading, content and buttons.
        privacyAlertLayout = findViewById(R.id.privacyAlertLayout);

        ImageView ivPrivacyAlertTransparent = findViewById(R.id.ivPrivacyAlertTransparent);
        ivPrivacyAlertTransparent.setAlpha(0.8f);
        // The empty click listener makes the backdrop consume taps, so the body views under the
        // overlay cannot be pressed while it is visible. Excluding it from accessibility keeps
        // screen readers on the card.
        ivPrivacyAlertTransparent.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {} });
        ivPrivacyAlertTransparent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        ConstraintLayout privacyAlertBgLayout = findViewById(R.id.privacyAlertBgLayout);
        privacyAlertBgLayout.setBackgroundResource(R.drawable.roundcorner);
        ViewGroup.MarginLayoutParams privacyAlertBgLayoutMarginLayoutParams = (ViewGroup.MarginLayoutParams) privacyAlertBgLayout.getLayoutParams();
        privacyAlertBgLayoutMarginLayoutParams.setMargins(theApp.getDisplayPixels(30), 0, theApp.getDisplayPixels(30), 0);
        privacyAlertBgLayout.setPadding(theApp.getDisplayPixels(20),theApp.getDisplayPixels(20),theApp.getDisplayPixels(20),theApp.getDisplayPixels(20));

        tvPrivacyAlertHeading = findViewById(R.id.tvPrivacyAlertHeading);
        tvPrivacyAlertHeading.setTextColor(promptTextColor);
        tvPrivacyAlertHeading.setTypeface(null, Typeface.BOLD);

        tvPrivacyAlertContent = findViewById(R.id.tvPrivacyAlertContent);
        tvPrivacyAlertContent.setTextColor(promptTextColor);
        ViewGroup.MarginLayoutParams tvPrivacyAlertContentMarginLayoutParams = (ViewGroup.MarginLayoutParams) tvPrivacyAlertContent.getLayoutParams();
        tvPrivacyAlertContentMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(10), 0, 0);

        // The link's text and click target are set in changeLangLayout through setClickableString,
        // not here.
        tvPrivacyAlertLink = findViewById(R.id.tvPrivacyAlertLink);
        tvPrivacyAlertLink.setTextColor(promptTextColor);
        ViewGroup.MarginLayoutParams tvPrivacyAlertLinkMarginLayoutParams = (ViewGroup.MarginLayoutParams) tvPrivacyAlertLink.getLayoutParams();
        tvPrivacyAlertLinkMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(10), 0, 0);


        // OK and Cancel are each 100 by 45 units with no padding, so long translated labels have
        // little room.
        btnOK = findViewById(R.id.btnOK);
        btnOK.setBackgroundResource(R.drawable.roundcornerbutton);
        btnOK.setTextSize(theApp.getDisplayFontSize(18));
        btnOK.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnOKLayoutParams = btnOK.getLayoutParams() ;
        btnOKLayoutParams.width = theApp.getDisplayPixels(100);
        btnOKLayoutParams.height = theApp.getDisplayPixels(45);
        ViewGroup.MarginLayoutParams btnOKMarginLayoutParams = (ViewGroup.MarginLayoutParams) btnOK.getLayoutParams();
        btnOKMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(10), 0, 0);
        btnOK.setTextColor(Color.WHITE);
        btnOK.setOnClickListener(this);

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setBackgroundResource(R.drawable.roundcornerbutton);
        btnCancel.setTextSize(theApp.getDisplayFontSize(18));
        btnCancel.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnCancelLayoutParams = btnCancel.getLayoutParams() ;
        btnCancelLayoutParams.width = theApp.getDisplayPixels(100);
        btnCancelLayoutParams.height = theApp.getDisplayPixels(45);
        ViewGroup.MarginLayoutParams btnCancelMarginLayoutParams = (ViewGroup.MarginLayoutParams) btnCancel.getLayoutParams();
        btnCancelMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(10), 0, 0);
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setOnClickListener(this);


        // The permission overlay card also carries a 120-unit location image between its content
        // and btnNext.
        permissionAlertLayout = findViewById(R.id.permissionAlertLayout);

        ImageView ivPermissionAlertTransparent = findViewById(R.id.ivPermissionAlertTransparent);
        ivPermissionAlertTransparent.setAlpha(0.8f);
        ivPermissionAlertTransparent.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {} });
        ivPermissionAlertTransparent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        ConstraintLayout permissionAlertBgLayout = findViewById(R.id.permissionAlertBgLayout);
        permissionAlertBgLayout.setBackgroundResource(R.drawable.roundcorner);
        ViewGroup.MarginLayoutParams permissionAlertBgLayoutMarginLayoutParams = (ViewGroup.MarginLayoutParams) permissionAlertBgLayout.getLayoutParams();
        permissionAlertBgLayoutMarginLayoutParams.setMargins(theApp.getDisplayPixels(30), 0, theApp.getDisplayPixels(30), 0);
        permissionAlertBgLayout.setPadding(theApp.getDisplayPixels(20),theApp.getDisplayPixels(20),theApp.getDisplayPixels(20),theApp.getDisplayPixels(20));

        tvPermissionAlertHeading = findViewById(R.id.tvPermissionAlertHeading);
        tvPermissionAlertHeading.setTextColor(contentTextColor);
        tvPermissionAlertHeading.setTypeface(null, Typeface.BOLD);

        tvPermissionAlertContent = findViewById(R.id.tvPermissionAlertContent);
        tvPermissionAlertContent.setTextColor(contentTextColor);
        ViewGroup.MarginLayoutParams tvPermissionAlertContentMarginLayoutParams = (ViewGroup.MarginLayoutParams) tvPermissionAlertContent.getLayoutParams();
        tvPermissionAlertContentMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(10), 0, 0);

        ImageView ivPermissionLocation = findViewById(R.id.ivPermissionLocation);
        ViewGroup.LayoutParams ivPermissionLocationLayoutParams = ivPermissionLocation.getLayoutParams() ;
        ivPermissionLocationLayoutParams.width = theApp.getDisplayPixels(120);
        ivPermissionLocationLayoutParams.height = theApp.getDisplayPixels(120);
        ivPermissionLocation.setLayoutParams(ivPermissionLocationLayoutParams);
        ViewGroup.MarginLayoutParams ivPermissionLocationMarginLayoutParams = (ViewGroup.MarginLayoutParams) ivPermissionLocation.getLayoutParams();
        ivPermissionLocationMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(20), 0, 0);
        ivPermissionLocation.setImageResource(R.drawable.location);

        // btnNext fires the system permission request and then hides this overlay.
        btnNext = findViewById(R.id.btnNext);
        btnNext.setBackgroundResource(R.drawable.roundcornerbutton);
        btnNext.setTextSize(theApp.getDisplayFontSize(18));
        btnNext.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnNextLayoutParams = btnNext.getLayoutParams() ;
        btnNextLayoutParams.width = theApp.getDisplayPixels(100);
        btnNextLayoutParams.height = theApp.getDisplayPixels(45);
        ViewGroup.MarginLayoutParams btnNextMarginLayoutParams = (ViewGroup.MarginLayoutParams) btnNext.getLayoutParams();
        btnNextMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(20), 0, 0);
        btnNext.setTextColor(Color.WHITE);
        btnNext.setOnClickListener(this);

        // The go-to-settings overlay mirrors the permission overlay but ends in btnGoSetting.
        goSettingAlertLayout = findViewById(R.id.goSettingAlertLayout);

        ImageView ivGoSettingAlertTransparent = findViewById(R.id.ivGoSettingAlertTransparent);
        ivGoSettingAlertTransparent.setAlpha(0.8f);
        ivGoSettingAlertTransparent.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {} });
        ivGoSettingAlertTransparent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        ConstraintLayout goSettingAlertBgLayout = findViewById(R.id.goSettingAlertBgLayout);
        goSettingAlertBgLayout.setBackgroundResource(R.drawable.roundcorner);
        ViewGroup.MarginLayoutParams goSettingAlertBgLayoutMarginLayoutParams = (ViewGroup.MarginLayoutParams) goSettingAlertBgLayout.getLayoutParams();
        goSettingAlertBgLayoutMarginLayoutParams.setMargins(theApp.getDisplayPixels(30), 0, theApp.getDisplayPixels(30), 0);
        goSettingAlertBgLayout.setPadding(theApp.getDisplayPixels(20),theApp.getDisplayPixels(20),theApp.getDisplayPixels(20),theApp.getDisplayPixels(20));

        tvGoSettingAlertHeading = findViewById(R.id.tvGoSettingAlertHeading);
        tvGoSettingAlertHeading.setTextColor(promptResultTextColor);
        tvGoSettingAlertHeading.setTypeface(null, Typeface.BOLD);

        tvGoSettingAlertContent = findViewById(R.id.tvGoSettingAlertContent);
        tvGoSettingAlertContent.setTextColor(promptResultTextColor);
        ViewGroup.MarginLayoutParams tvGoSettingAlertContentMarginLayoutParams = (ViewGroup.MarginLayoutParams) tvGoSettingAlertContent.getLayoutParams();
        tvGoSettingAlertContentMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(10), 0, 0);

        ImageView ivGoSettingLocation = findViewById(R.id.ivGoSettingLocation);
        ViewGroup.LayoutParams ivGoSettingLocationLayoutParams = ivGoSettingLocation.getLayoutParams() ;
        ivGoSettingLocationLayoutParams.width = theApp.getDisplayPixels(120);
        ivGoSettingLocationLayoutParams.height = theApp.getDisplayPixels(120);
        ivGoSettingLocation.setLayoutParams(ivGoSettingLocationLayoutParams);
        ViewGroup.MarginLayoutParams ivGoSettingLocationMarginLayoutParams = (ViewGroup.MarginLayoutParams) ivGoSettingLocation.getLayoutParams();
        ivGoSettingLocationMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(20), 0, 0);
        ivGoSettingLocation.setImageResource(R.drawable.location);

        btnGoSetting = findViewById(R.id.btnGoSetting);
        btnGoSetting.setBackgroundResource(R.drawable.roundcornerbutton);
        btnGoSetting.setTextSize(theApp.getDisplayFontSize(18));
        btnGoSetting.setPadding(0,0,0,0);
        ViewGroup.LayoutParams btnGoSettingLayoutParams = btnGoSetting.getLayoutParams() ;
        btnGoSettingLayoutParams.width = theApp.getDisplayPixels(100);
        btnGoSettingLayoutParams.height = theApp.getDisplayPixels(45);
        ViewGroup.MarginLayoutParams btnGoSettingMarginLayoutParams = (ViewGroup.MarginLayoutParams) btnGoSetting.getLayoutParams();
        btnGoSettingMarginLayoutParams.setMargins(0, theApp.getDisplayPixels(20), 0, 0);
        btnGoSetting.setTextColor(Color.WHITE);
        btnGoSetting.setOnClickListener(this);
    }

    //set all the layout element to fix size
    private void changeSizeLayout(int intTextsize) {
        thisTextsize = intTextsize;

        tvTrackingHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvMobileNo.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvRemark.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[intTextsize]));
        tvLastSentTimeLabel.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvLastSentTime.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvExpiryDateTimeLabel.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvExpiryDate.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvExpiryTime.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));

        tvPrivacyAlertHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvPrivacyAlertContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[intTextsize]));
        tvPrivacyAlertLink.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[intTextsize]));

        tvPermissionAlertHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvPermissionAlertContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[intTextsize]));

        tvGoSettingAlertHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[intTextsize]));
        tvGoSettingAlertContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[intTextsize]));
    }

    //set all the text element to language
    private void changeLangLayout(int intLang) {
        thisLang = intLang;

        ImageView ivTitleText = findViewById(R.id.ivTitleText);
        // The title and settings images are drawables, so each language also needs its own
        // drawable files, not only strings.
        int nav_title_tracker = getResources().getIdentifier("navbar_tracker" + theApp.LANGEXTENSION[intLang], "drawable", getPackageName());
        ivTitleText.setImageResource(nav_title_tracker);

        int settingsbtn = getResources().getIdentifier("settingsbtn" + theApp.LANGEXTENSION[intLang], "drawable", getPackageName());
        ivSettingBtn.setImageResource(settingsbtn);

        int tracker_heading = getResources().getIdentifier("tracker_heading" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvTrackingHeading.setText(tracker_heading);

        int tracker_on = getResources().getIdentifier("tracker_on" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvOn.setText(tracker_on);

        int tracker_off = getResources().getIdentifier("tracker_off" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvOff.setText(tracker_off);

        int tracker_remark = getResources().getIdentifier("tracker_remark" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvRemark.setText(tracker_remark);

        int tracker_lastsent_time = getResources().getIdentifier("tracker_lastsenttime" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvLastSentTimeLabel.setText(tracker_lastsent_time);

        int tracker_expirydatetime = getResources().getIdentifier("tracker_expirydatetime" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvExpiryDateTimeLabel.setText(tracker_expirydatetime);

        int tracker_howtouse = getResources().getIdentifier("tracker_howtouse" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        btnHowToUse.setText(tracker_howtouse);

        int tracker_changemobile = getResources().getIdentifier("tracker_changemobile" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        btnChangeMobile.setText(tracker_changemobile);

        int tracker_privacyalert_heading = getResources().getIdentifier("tracker_privacyalert_heading" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvPrivacyAlertHeading.setText(tracker_privacyalert_heading);

        int tracker_privacyalert_content = getResources().getIdentifier("tracker_privacyalert_content" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvPrivacyAlertContent.setText(tracker_privacyalert_content);

        int tracker_privacyalert_linkhere = getResources().getIdentifier("tracker_privacyalert_linkhere" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        // The link text and the URL it opens are both per-language strings. The same text is
        // passed as the clickable part and as the whole text, so the entire label is the link.
        String tracker_privacyalert_linkhere_string = getResources().getString(tracker_privacyalert_linkhere);

        int tracker_privacyalert_link = getResources().getIdentifier("tracker_privacyalert_link" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        String tracker_privacyalert_link_string = getResources().getString(tracker_privacyalert_link);
        setClickableString(tracker_privacyalert_linkhere_string, tracker_privacyalert_linkhere_string, tvPrivacyAlertLink,tracker_privacyalert_link_string);

        int tracker_permissionalert_heading = getResources().getIdentifier("tracker_permissionalert_heading" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvPermissionAlertHeading.setText(tracker_permissionalert_heading);

        int tracker_permissionalert_content = getResources().getIdentifier("tracker_permissionalert_content" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvPermissionAlertContent.setText(tracker_permissionalert_content);

        int tracker_gosettingalert_heading = getResources().getIdentifier("tracker_gosettingalert_heading" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvGoSettingAlertHeading.setText(tracker_gosettingalert_heading);

        int tracker_gosettingalert_content = getResources().getIdentifier("tracker_gosettingalert_content" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        tvGoSettingAlertContent.setText(tracker_gosettingalert_content);

        int ok = getResources().getIdentifier("ok" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        btnOK.setText(ok);

        int cancel = getResources().getIdentifier("cancel" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        btnCancel.setText(cancel);

        int tracker_next = getResources().getIdentifier("tracker_next" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        btnNext.setText(tracker_next);

        int tracker_gosetting = getResources().getIdentifier("tracker_gosetting" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        btnGoSetting.setText(tracker_gosetting);


        // The content descriptions below copy the text each view holds at this moment, so they
        // must follow the setText calls above. Text written later, such as the mobile number in
        // setInitState or the times in updateTrackingStatus, does not update them.
        findViewById(R.id.ivTitleText).setContentDescription( getString(getResources().getIdentifier("nav_title_tracker" + theApp.LANGEXTENSION[intLang], "string", getPackageName())) );

        findViewById(R.id.ivSettingBtn).setContentDescription( getString(getResources().getIdentifier("settings" + theApp.LANGEXTENSION[intLang], "string", getPackageName())) );

        findViewById(R.id.tvTrackingHeading).setContentDescription(tvTrackingHeading.getText());
        findViewById(R.id.tvMobileNo).setContentDescription(tvMobileNo.getText());
        findViewById(R.id.tvRemark).setContentDescription(tvRemark.getText());
        findViewById(R.id.tvLastSentTimeLabel).setContentDescription(tvLastSentTimeLabel.getText());
        findViewById(R.id.tvLastSentTime).setContentDescription(tvLastSentTime.getText());
        findViewById(R.id.tvExpiryDateTimeLabel).setContentDescription(tvExpiryDateTimeLabel.getText());
        findViewById(R.id.tvExpiryDate).setContentDescription(tvExpiryDate.getText());
        findViewById(R.id.tvExpiryTime).setContentDescription(tvExpiryTime.getText());
        findViewById(R.id.btnHowToUse).setContentDescription(btnHowToUse.getText());
        findViewById(R.id.btnChangeMobile).setContentDescription(btnChangeMobile.getText());
        findViewById(R.id.tvPrivacyAlertHeading).setContentDescription(tvPrivacyAlertHeading.getText());
        findViewById(R.id.tvPrivacyAlertContent).setContentDescription(tvPrivacyAlertContent.getText());
        findViewById(R.id.tvPrivacyAlertLink).setContentDescription(tvPrivacyAlertLink.getText());
        findViewById(R.id.tvPermissionAlertHeading).setContentDescription(tvPermissionAlertHeading.getText());
        findViewById(R.id.tvPermissionAlertContent).setContentDescription(tvPermissionAlertContent.getText());
        findViewById(R.id.tvGoSettingAlertHeading).setContentDescription(tvGoSettingAlertHeading.getText());
        findViewById(R.id.tvGoSettingAlertContent).setContentDescription(tvGoSettingAlertContent.getText());
        findViewById(R.id.btnOK).setContentDescription(btnOK.getText());
        findViewById(R.id.btnCancel).setContentDescription(btnCancel.getText());
        int tracker_nextdesc = getResources().getIdentifier("tracker_nextdesc" + theApp.LANGEXTENSION[intLang], "string", getPackageName());
        // The Next button reads out a separate description string instead of its visible label.
        findViewById(R.id.btnNext).setContentDescription(getString(tracker_nextdesc));
        findViewById(R.id.btnGoSetting).setContentDescription(btnGoSetting.getText());
    }

    /**
     * Makes the first occurrence of sub inside main tappable so that it opens thisurl. sub must
     * occur in main: indexOf returns -1 otherwise, and setSpan then rejects the range. For
     * example, with main "Read more here" and sub "here", start is 10 and end is 14.
     */
    public void setClickableString(String sub, String main, TextView tv, final String thisurl) {
        SpannableString spannableString = new SpannableString(main);
        int start = main.indexOf(sub);
        int end = start + sub.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Any app that handles ACTION_VIEW for the URI opens it. If none is installed,
                // startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(thisurl));
                startActivity(browserIntent);
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would not open.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hides all three overlays and shows the registered number with a fixed "(+852) - " prefix.
     * The permission check comes first: if the saved flag says updates were requested but
     * permission is now missing, the permission flow starts again. Because the overlays are hidden
     * afterwards, a permission overlay opened by that flow does not stay visible, but a system
     * dialog does.
     */
    private void setInitState() {

        if (Utils.requestingLocationUpdates(this)) {
            if (!checkPermissions()) {
                requestPermissions();
            }
        }

        privacyAlertLayout.setVisibility(View.GONE);
        permissionAlertLayout.setVisibility(View.GONE);
        goSettingAlertLayout.setVisibility(View.GONE);

        tvMobileNo.setText("(+852) - "+ theApp.registeredMobile);
    }

    /**
     * Mirrors the side last drawn by changeSwtichOnOff. The switch handlers use it to ignore taps
     * on the side that is already selected.
     */
    private  boolean currentOn = false;

    /**
     * Registers the preference listener and the switch handlers, draws the switch from the saved
     * flag, and starts the bind. mBound takes bindService's return value, so it is true once the
     * bind is accepted, before onServiceConnected runs.
     */
    @Override
    protected void onStart() {
        super.onStart();

        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        switchOnLayout = findViewById(R.id.switchOnLayout);
        switchOffLayout = findViewById(R.id.switchOffLayout);

        // Tapping On only opens the privacy overlay; tracking itself starts from btnOK. With no
        // internet connection the tap does nothing and shows no message.
        switchOnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check internet connection
                if (!currentOn) {
                    final boolean isConnected = theApp.isConnectedInternet( v.getContext());
                    if (isConnected) {
                        privacyAlertLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Tapping Off while on has three paths. Online, stored locations are sent first and then
        // updates stop. Offline with stored locations, the user is warned before they are lost.
        // Offline with none, updates stop directly. Without a service connection, only the switch
        // is redrawn.
        switchOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check internet connection
                if (currentOn) {
                    final boolean isConnected = theApp.isConnectedInternet(v.getContext());
                    if (isConnected) {
                        //can send information to server
                        if (mService != null) {
                            if (!theApp.getLocations().equals("")) { mService.sendData(false); }
                            mService.removeLocationUpdates();
                        }
                        // The redraw comes after the service calls because drawing Off clears
                        // theApp's tracking data, including the stored locations checked just
                        // above.
                        changeSwtichOnOff(false);
                    } else {
                        // offline: warn before discarding unsent locations
                        if (mService != null) {

                            if (!theApp.getLocations().equals("")) {
                                alertTurnOffWarning();
                            } else {
                                mService.removeLocationUpdates();
                                changeSwtichOnOff(false);
                            }
                        }else {
                            // With no connected service, drawing Off still clears theApp's
                            // tracking data and running flag.
                            changeSwtichOnOff(false);
                        }

                    }
                }


            }
        });

        // Drawn from the saved preference here; onResume, which follows onStart, redraws it from
        // theApp.trackingServiceRunning, so that value decides what the user finally sees.
        setButtonsState(Utils.requestingLocationUpdates(this));
        mBound = bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Asks, in the app's current language, whether to stop tracking offline and drop the stored
     * locations. OK stops without sending and draws Off, which clears the stored data. Cancel
     * leaves tracking running and the switch on.
     */
    private void alertTurnOffWarning() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        int warning = getResources().getIdentifier("warning" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName());
        alertDialogBuilder.setTitle( warning );

        int tracker_turnoffwarning_content = getResources().getIdentifier("tracker_turnoffwarning_content" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName());
        alertDialogBuilder.setMessage( tracker_turnoffwarning_content );

        int ok = getResources().getIdentifier("ok" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName());
        alertDialogBuilder.setPositiveButton( ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //stop the tracking without sending the stored locations
                if (mService != null) {
                    mService.removeLocationUpdates();
                }

                // The redraw runs even without a service connection, so the stored locations are
                // cleared either way.
                changeSwtichOnOff(false);
            }
        });

        int cancel = getResources().getIdentifier("cancel" + theApp.LANGEXTENSION[theApp.lang], "string", getPackageName());
        alertDialogBuilder.setNegativeButton( cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // Back and outside taps cannot close the dialog, so the user must choose OK or Cancel.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies language and size only when theApp's values differ from the ones this screen
        // last applied, for example after returning from another screen that changed them.
        if (theApp.lang != thisLang)            changeLangLayout(theApp.lang);
        if (theApp.textsize != thisTextsize)    changeSizeLayout(theApp.textsize);

        // Three cases. An expiry strictly in the past flushes stored locations, stops updates and
        // resets. An expiry of 0 means no session and only resets. Anything else resumes: a future
        // expiry, and also a negative one. Example: with expiry equal to now the difference is 0,
        // so the session still counts as active. If the bind from onStart has not connected yet,
        // mService is null and no data is sent or requested here; an expired session is then left
        // to onServiceConnected, so that its stored locations are sent before the reset.
        if (theApp.getExpiry() > 0 && System.currentTimeMillis() - theApp.getExpiry() > 0 ) {
            if (mService != null) {
                // send the data
                if (!theApp.getLocations().equals("")) { mService.sendData(false); }
                //stop the tracking
                mService.removeLocationUpdates();
                // Reset happens only with a connected service; otherwise the expired data stays in
                // theApp until onServiceConnected stops the service.
                theApp.resetTrackingData();
                theApp.trackingServiceRunning = false;
            }
        } else if (theApp.getExpiry() == 0){
            theApp.resetTrackingData();
            theApp.trackingServiceRunning = false;
        } else {
            if (mService != null) {
                // The active path sends with true, where the expired path above sends with false,
                // and then asks the service to keep requesting updates.
                if (!theApp.getLocations().equals("")) { mService.sendData(true); }
                mService.requestLocationUpdates();
            }
        }

        // Drawn from theApp's flag. When that flag is false, drawing Off resets the tracking data
        // once more, which does no harm after the resets above.
        changeSwtichOnOff(theApp.trackingServiceRunning);

        // LocalBroadcastManager only delivers within this process. The receiver is registered only
        // while resumed. Broadcasts missed while paused do no harm, because changeSwtichOnOff above
        // already called updateTrackingStatus.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, new IntentFilter(LocationUpdatesService.ACTION_BROADCAST));
    }

    /**
     * Unregisters before super.onPause, pairing with the registration in onResume, so the receiver
     * is never left registered while the screen is paused.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unbinds when the bind from onStart was accepted, whether or not it has connected yet.
        // onServiceDisconnected is not called for an unbind, so mService keeps its last value
        // after this.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        // Pairs with the registration in onStart, so preference changes made while the screen is
        // stopped do not redraw the switch.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }


    /**
     * Dispatches by comparing the clicked view with the stored fields; views that match none are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == ivSettingBtn) {
            startActivity(new Intent(Tracker.this, Setting.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (v == btnHowToUse) {
            startActivity(new Intent(Tracker.this, HowToUse.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (v == btnChangeMobile) {
            // performClick runs the Off handler synchronously, so tracking stops under the same
            // rules as tapping Off, and nothing happens there if the switch is already off. The
            // registration screen then starts.
            switchOffLayout.performClick();
            startActivity(new Intent(Tracker.this, TrackingRegister.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else if (v == btnOK) {
            // Without permission, requestPermissions shows the permission overlay or goes straight
            // to the system dialog. In both cases updates start later from
            // onRequestPermissionsResult.
            if (!checkPermissions()) {
                requestPermissions();
            } else {
                // Permission is already held, so updates start at once and the switch is redrawn
                // from the persisted flag. Before the bind has connected there is no service to
                // start, and the switch stays off.
                if (mService != null) mService.requestLocationUpdates();
                setButtonsState(Utils.requestingLocationUpdates(this));
            }
            // Hidden with INVISIBLE rather than GONE; onBackPressed checks for VISIBLE, so both
            // hide it the same way as far as this class goes.
            privacyAlertLayout.setVisibility(View.INVISIBLE);
        }else if (v == btnCancel) {
            privacyAlertLayout.setVisibility(View.INVISIBLE);
        }else if (v == btnNext) {
            // From Android Q on, background and fine location are requested together.
            // onRequestPermissionsResult reads only grantResults[0], which here is the background
            // permission on Q and later and the fine permission below Q, matching what
            // checkPermissions tests.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
            }
            permissionAlertLayout.setVisibility(View.INVISIBLE);
        }else if (v == btnGoSetting) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings page is chosen by this fixed package string, so it must match the
            // installed application id or another app's page would be requested.
            Uri uri = Uri.fromParts("package", "com.velvevan.enjoyhiking", null);
            intent.setData(uri);
            // FLAG_ACTIVITY_NEW_TASK opens the system settings screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            goSettingAlertLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Back first closes whichever overlay is visible, checked in the order privacy, permission,
     * go-to-settings. Only when none is visible does it leave the screen with the reverse slide
     * animation.
     */
    @Override
    public void onBackPressed() {

        if (privacyAlertLayout.getVisibility() == View.VISIBLE) {
            privacyAlertLayout.setVisibility(View.INVISIBLE);
        } else if (permissionAlertLayout.getVisibility() == View.VISIBLE) {
            permissionAlertLayout.setVisibility(View.INVISIBLE);
        }else if (goSettingAlertLayout.getVisibility() == View.VISIBLE) {
            goSettingAlertLayout.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }


    /**
     * Draws the selected side, sets spoken descriptions in the language last applied (thisLang),
     * and refreshes the time fields. Drawing Off is not only visual: it clears
     * theApp.trackingServiceRunning and the tracking data, so each caller that passes false
     * discards them, a preference change to false included. Drawing On does not set the running
     * flag.
     */
    private void changeSwtichOnOff(boolean onOff) {
        if (onOff) {
            switchOffLayout.setBackgroundResource(R.drawable.switch_roundcornerleft);
            switchOnLayout.setBackgroundResource(R.drawable.switch_roundcornerrightselected);
            tvOff.setTextColor(getResources().getColor(R.color.colorGeneralText));
            tvOn.setTextColor(Color.WHITE);

            int tracker_onbuttonselected = getResources().getIdentifier("tracker_onbuttonselected" + theApp.LANGEXTENSION[thisLang], "string", getPackageName());
            findViewById(R.id.switchOnLayout).setContentDescription(getString(tracker_onbuttonselected));

            int tracker_offbutton = getResources().getIdentifier("tracker_offbutton" + theApp.LANGEXTENSION[thisLang], "string", getPackageName());
            findViewById(R.id.switchOffLayout).setContentDescription(getString(tracker_offbutton));


        } else {
            switchOffLayout.setBackgroundResource(R.drawable.switch_roundcornerleftselected);
            switchOnLayout.setBackgroundResource(R.drawable.switch_roundcornerright);
            tvOff.setTextColor(Color.WHITE);
            tvOn.setTextColor(getResources().getColor(R.color.colorGeneralText));


            // Runs before updateTrackingStatus, so the time fields then show the values
            // resetTrackingData leaves behind.
            theApp.trackingServiceRunning = false;
            theApp.resetTrackingData();

            int tracker_onbutton = getResources().getIdentifier("tracker_onbutton" + theApp.LANGEXTENSION[thisLang], "string", getPackageName());
            findViewById(R.id.switchOnLayout).setContentDescription(getString(tracker_onbutton));

            int tracker_offbuttonselected = getResources().getIdentifier("tracker_offbuttonselected" + theApp.LANGEXTENSION[thisLang], "string", getPackageName());
            findViewById(R.id.switchOffLayout).setContentDescription(getString(tracker_offbuttonselected));

        }

        updateTrackingStatus();
        // Set last, so the switch handlers see the new side only after the redraw and data reset
        // are done.
        currentOn = onOff;
    }

    /**
     * Fills the expiry date, expiry time and last-sent time from theApp. An expiry of 0 or less
     * blanks all three fields, the last-sent time included. Formatting uses the device's default
     * time zone and English digits; for example a last send at 2:05 in the afternoon shows as
     * "14:05". The last-sent field shows only the time, not the date.
     */
    private void updateTrackingStatus() {

        long expiry = theApp.getExpiry();
        if (expiry > 0) {
            Date expirtyDate = new Date(expiry);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            tvExpiryDate.setText(sdf.format(expirtyDate));
            sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            tvExpiryTime.setText(sdf.format(expirtyDate));

            if (theApp.getLastSent() > 0){
                sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                // DateFormat.format accepts the long from getLastSent as a Number of milliseconds,
                // so it needs no Date wrapper.
                tvLastSentTime.setText(sdf.format(theApp.getLastSent()));
            } else {
                tvLastSentTime.setText("");
            }

        } else {
            tvExpiryDate.setText("");
            tvExpiryTime.setText("");
            tvLastSentTime.setText("");
        }

    }

    /**
     * Returns the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else {
            return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Shows the permission overlay when the system says a rationale is due, or on the first
     * request without one. Otherwise it opens the system dialog directly. The "firsttimelocation"
     * flag defaults to true and is set to false after any request without a rationale, so the
     * overlay appears once by default and later requests go straight to the system dialog. The
     * flag is written with apply, which saves it in the background.
     */
    private void requestPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (shouldProvideRationale) {
                permissionAlertLayout.setVisibility(View.VISIBLE);
            } else {
                boolean firsttimelocation = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firsttimelocation", true);
                if (firsttimelocation) {
                    permissionAlertLayout.setVisibility(View.VISIBLE);
                } else {
                    ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_PERMISSIONS_REQUEST_CODE);
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("firsttimelocation", false);
                editor.apply();
            }
        }else {
            boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (shouldProvideRationale) {
                permissionAlertLayout.setVisibility(View.VISIBLE);
            } else {

                boolean firsttimelocation = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firsttimelocation", true);
                if (firsttimelocation) {
                    permissionAlertLayout.setVisibility(View.VISIBLE);
                } else {
                    ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_PERMISSIONS_REQUEST_CODE);
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("firsttimelocation", false);
                editor.apply();
            }
        }
    }


    /**
     * An empty grantResults array means the request was interrupted, and nothing changes then. A
     * grant starts updates if the service is connected. A denial draws Off, which clears the
     * tracking data, and opens the go-to-settings overlay.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mService != null) mService.requestLocationUpdates();
                } else {
                    setButtonsState(false);
                    goSettingAlertLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key redraws the switch.
        if (key.equals(Utils.KEY_REQUESTING_LOCATION_UPDATES)) {
            setButtonsState(sharedPreferences.getBoolean(Utils.KEY_REQUESTING_LOCATION_UPDATES, false));
        }
    }

    /**
     * Updates the on/off switch depending on whether location updates are being requested.
     */
    private void setButtonsState(boolean requestingLocationUpdates) {
        changeSwtichOnOff(requestingLocationUpdates);
    }



    /**
     * Refreshes the time fields for every broadcast that matches ACTION_BROADCAST and ignores the
     * intent's extras.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTrackingStatus();
        }
    }

}
