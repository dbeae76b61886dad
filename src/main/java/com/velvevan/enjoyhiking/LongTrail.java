/*
 * Offers four long-trail groups as image buttons and starts ListTrail for the one tapped. Each
 * button writes its group code to theApp.chosenGroup and to the "chosengroup" preference before
 * the launch, which is how ListTrail gets the group. Images are picked by language code and are
 * reloaded in onResume when theApp.chosenLanguage differs from the language last shown.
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
import android.widget.RelativeLayout;

public class LongTrail extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Top and bottom padding for each button row, passed through theApp.getDisplayInteger before
	 * use.
	 */
	public static final int BTNLONGTRAILGROUP_MARGINTOP = 30;
	public static final int BTNLONGTRAILGROUP_MARGINBOTTOM = 30;

	/********** Appliation View *********/
	private MainApplication theApp;
	private String curLanguage;
	
	/********** Screen View *********/
	private ImageView ivAppTitle;
	private ImageView ivLongtrailTitle;
	private ImageView ivLongtrail1;
	private ImageView ivLongtrail2;
	private ImageView ivLongtrail3;
	private ImageView ivLongtrail4;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.long_trail);

		setupEnvironment();
	    setupView();
	    loadView();
	}
	
	
	/*-------------*/
	/*  lifecycle  */	
	/*-------------*/
	@Override
	public void onResume() {
		super.onResume();
		
        // Reloads only on a language change, for example from "en" to "zh", so coming back from
        // ListTrail otherwise keeps the images already set.
        if(curLanguage.compareTo(theApp.chosenLanguage)!=0) {
        	curLanguage = theApp.chosenLanguage;
        	loadView();        	
        }
	}
    
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
    /**
     * Hands the view tree under display_layout to theApp.unbindDrawables, then requests a garbage
     * collection; both run after super.onDestroy.
     */
    protected void onDestroy() {
	    super.onDestroy();
	    theApp.unbindDrawables(findViewById(R.id.display_layout));
	    System.gc();
	}    
	
	/*---------------------*/
	/*  Setup & Load View  */	
	/*---------------------*/
	public void setupEnvironment() {
		theApp = (MainApplication)getApplication();
		curLanguage = theApp.chosenLanguage;		
	}
    
	private void setupView() {
    	LinearLayout displayLayout = findViewById(R.id.display_layout);
    	displayLayout.setLayoutParams(new LinearLayout.LayoutParams(theApp.displayWidth, theApp.displayHeight, 0));    
    	
		ivAppTitle = this.findViewById(R.id.longTrail_title_imageview);
		ivLongtrailTitle = this.findViewById(R.id.longTrail_header_imageview);
		
		ivLongtrail1 = this.findViewById(R.id.longTrail_name001_imageview);
		ivLongtrail2 = this.findViewById(R.id.longTrail_name002_imageview);
		ivLongtrail3 = this.findViewById(R.id.longTrail_name003_imageview);
		ivLongtrail4 = this.findViewById(R.id.longTrail_name004_imageview);
		
		// All four buttons share this activity's onClick, which tells them apart by identity.
		ivLongtrail1.setOnClickListener(this);
		ivLongtrail2.setOnClickListener(this);
		ivLongtrail3.setOnClickListener(this);
		ivLongtrail4.setOnClickListener(this);
		
		// All four buttons share one touch listener held by theApp.
		ivLongtrail1.setOnTouchListener(theApp.bgcolorFilterListener);
		ivLongtrail2.setOnTouchListener(theApp.bgcolorFilterListener);
		ivLongtrail3.setOnTouchListener(theApp.bgcolorFilterListener);
		ivLongtrail4.setOnTouchListener(theApp.bgcolorFilterListener);
		
		RelativeLayout layoutPL1 = findViewById(R.id.longTrail_1_layout);
		layoutPL1.setPadding(0, theApp.getDisplayInteger(BTNLONGTRAILGROUP_MARGINTOP), 0, theApp.getDisplayInteger(BTNLONGTRAILGROUP_MARGINBOTTOM));
		
		RelativeLayout layoutPL2 = findViewById(R.id.longTrail_2_layout);
		layoutPL2.setPadding(0, theApp.getDisplayInteger(BTNLONGTRAILGROUP_MARGINTOP), 0, theApp.getDisplayInteger(BTNLONGTRAILGROUP_MARGINBOTTOM));
		
		RelativeLayout layoutPL3 = findViewById(R.id.longTrail_3_layout);
		layoutPL3.setPadding(0, theApp.getDisplayInteger(BTNLONGTRAILGROUP_MARGINTOP), 0, theApp.getDisplayInteger(BTNLONGTRAILGROUP_MARGINBOTTOM));
		
		RelativeLayout layoutPL4 = findViewById(R.id.longTrail_4_layout);
		layoutPL4.setPadding(0, theApp.getDisplayInteger(BTNLONGTRAILGROUP_MARGINTOP), 0, theApp.getDisplayInteger(BTNLONGTRAILGROUP_MARGINBOTTOM));
    }
    
    private void loadView() {
    	theApp.setScaleBitmapImageView(ivAppTitle,theApp.getDrawableIdByName("titlebar_"+theApp.chosenLanguage));
    	theApp.setScaleBitmapImageView(ivLongtrailTitle, theApp.getDrawableIdByName("longtrailtitle_"+theApp.chosenLanguage));
		
		// The buttons map to mt, wt, lt and ht in that order, and onClick must give each ImageView
		// the same code its image shows. For example, ivLongtrail2 loads "wt_name_en" and sets
		// "wt".
		theApp.setScaleBitmapImageView(ivLongtrail1, theApp.getDrawableIdByName("mt_name_"+theApp.chosenLanguage));	
		theApp.setScaleBitmapImageView(ivLongtrail2, theApp.getDrawableIdByName("wt_name_"+theApp.chosenLanguage));		
		theApp.setScaleBitmapImageView(ivLongtrail3, theApp.getDrawableIdByName("lt_name_"+theApp.chosenLanguage));		
		theApp.setScaleBitmapImageView(ivLongtrail4, theApp.getDrawableIdByName("ht_name_"+theApp.chosenLanguage));
    }
	

	/*------------------*/
	/*  Events Handler  */
	/*------------------*/
	@Override
	public void onClick(View v) {		
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor appPreferencesEditor = appPreferences.edit();
		
		// Compares by reference with the stored ImageViews. Only these four views have this
		// listener, so one branch always matches.
		if(v==ivLongtrail1) {
			theApp.chosenGroup = "mt";
		} else if(v==ivLongtrail2) { 
			theApp.chosenGroup = "wt";		
		} else if(v==ivLongtrail3) {
			theApp.chosenGroup = "lt";						
		} else if(v==ivLongtrail4) {
			theApp.chosenGroup = "ht";						
		} 
		// The group is saved both in memory and in preferences; apply() writes asynchronously, so
		// the launch is not held up.
		appPreferencesEditor.putString("chosengroup", theApp.chosenGroup);
		appPreferencesEditor.apply();
			
		Intent intent = new Intent(this, ListTrail.class);
	    startActivity(intent);
		// The slide in from the right pairs with the slide out to the right that ListTrail uses on
		// back.
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);		
	}
}
