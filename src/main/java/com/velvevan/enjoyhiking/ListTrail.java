/*
 * Shows the trails of the chosen group as a list whose rows carry name images and, for four group
 * codes, stage images, then opens the map for a tapped trail. onCreate runs setupEnvironment,
 * setupView and loadView in that order, because each step uses what the one before set: first
 * theApp, then the title ImageView. loadView refills theApp.trailListDisplay through
 * buildTrailList and sets a new TrailListAdapter that reads that list. A tap stores the trail ID
 * in theApp.chosenTrailID and in the "chosentrail" preference before ShowTrailMap starts, so both
 * carry the choice onward.
 */
package com.velvevan.enjoyhiking;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.DecimalFormat;

/**
 * Lists theApp.trailListDisplay. Row 0 is a header drawn with a "_title" image and ignores
 * clicks. Every other row opens ShowTrailMap for its trail.
 */
public class ListTrail extends ListActivity {
	/********** Appliation View *********/
	private MainApplication theApp;
	private SharedPreferences appPreferences;
	private SharedPreferences.Editor appPreferencesEditor;
	/**
	 * Language the view was last loaded in; onResume compares it with theApp.chosenLanguage to
	 * decide whether to reload.
	 */
	private String curLanguage;

	/********** Screen View *********/
    private ImageView ivAppTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_trail);
		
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
		
        // Reloads only when the language changed while another screen was on top, for example from
        // "en" to "zh"; otherwise the existing images and adapter stay.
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
	
	
	/*---------------------*/
	/*  Setup & Load View  */	
	/*---------------------*/
	public void setupEnvironment() {
		theApp = (MainApplication)getApplication();
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		curLanguage = theApp.chosenLanguage;
	}
	
	private void setupView() {
    	LinearLayout displayLayout = findViewById(R.id.display_layout);
    	// Sizes the root layout to the display dimensions kept in theApp, with weight 0 so that
    	// size stays fixed.
    	displayLayout.setLayoutParams(new LinearLayout.LayoutParams(theApp.displayWidth, theApp.displayHeight, 0));    

    	ivAppTitle = this.findViewById(R.id.listTrail_title_imageview);
    	
    	final ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setClickable(true);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        lv.setFocusable(true);
        lv.setFocusableInTouchMode(true);      
        lv.setBackgroundColor(Color.TRANSPARENT);
        lv.setItemsCanFocus(true);
	}
	
    private void loadView() {
    	// The title bar image name uses the language code as it is, for example "titlebar_zh".
    	theApp.setScaleBitmapImageView(ivAppTitle,theApp.getDrawableIdByName("titlebar_"+theApp.chosenLanguage));
        
        buildTrailList();		
		setListAdapter(new TrailListAdapter(this));
    }
    
    private void buildTrailList() {
		// A failure while building the list is only printed. The loop below then runs on whatever
		// trailListDisplay currently holds.
		try {
			theApp.buildTrailListDisplay();
		} catch (Exception e) {
			e.printStackTrace();
		}    	

		for(int i=0; i<theApp.trailListDisplay.size(); i++) {
			String suffixName = (i==0)?"_title":"_name";

			String trailName= "";
			// Any language other than "zh" falls back to the "_en" images, so for a trail ID T at
			// row 3 with language "en" the name is T_name_en.
			if(theApp.chosenLanguage.compareTo("zh")==0) {
				trailName = theApp.trailListDisplay.get(i).getTrailID() + suffixName + "_zh";
			} else {
				trailName = theApp.trailListDisplay.get(i).getTrailID() + suffixName + "_en";				
			}
			Bitmap trailNameBitmap = theApp.getDisplayBitmapFromRes(theApp.getDrawableIdByName(trailName));
			// The bitmap is stored on the trail object itself, which getView later passes to the
			// row view through settingUp.
			theApp.trailListDisplay.get(i).setTrailNameImage(trailNameBitmap);
		}
		
		// Load Trail Stage
		if(theApp.chosenGroup.compareTo("ht")==0 || theApp.chosenGroup.compareTo("lt")==0 ||
		   theApp.chosenGroup.compareTo("mt")==0 || theApp.chosenGroup.compareTo("wt")==0) {
			// Starts at 1 to skip the header row. The stage number is the row index padded to
			// three digits, so row 1 gives "stage_001_en" and row 12 gives "stage_012_en".
			for(int i=1; i<theApp.trailListDisplay.size(); i++) {
				DecimalFormat trailSeq = new DecimalFormat("000");
				String stageName = "";
				if(theApp.chosenLanguage.equals("zh")) {
					stageName = "stage_" + trailSeq.format(i) + "_zh";
				} else {
					stageName = "stage_" + trailSeq.format(i) + "_en";
				}
				Bitmap trailStageBitmap = theApp.getDisplayBitmapFromRes(theApp.getDrawableIdByName(stageName));
				theApp.trailListDisplay.get(i).setTrailStageImage(trailStageBitmap);
			}
		}
    	
    }
    
    /**
     * Reads theApp.trailListDisplay directly on every call, so changes to that list show after
     * the adapter is set again. A null list counts as empty.
     */
    public class TrailListAdapter extends BaseAdapter { 
    	private Context context;

    	TrailListAdapter(Context context) {
    		this.context = context;
           	notifyDataSetChanged();
    	}

    	public int getCount() {
    		if(theApp.trailListDisplay == null) {
    			return 0;
    		} else {
    			return theApp.trailListDisplay.size();
    		}
    	}
        
    	public String getItem(int position) {    		
    		if(theApp.trailListDisplay == null) {
    			return null;
    		} else {
    			return theApp.trailListDisplay.get(position).getTrailName();
    		} 
    	}
        
    	public long getItemId(int position) {
    		return position;
    	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TrailListItemView trailListView;
			
			if(convertView==null) {
				// A recycled row is reused as it is, and a new one is inflated from the layout.
				// The layout's root must be a TrailListItemView for the cast to hold.
				trailListView = (TrailListItemView) View.inflate(context,R.layout.trail_list_item_view, null);	
			} else {
				trailListView = (TrailListItemView) convertView;
			}
			
			// The position is copied into a final local so the listeners can capture it. Both
			// listeners are replaced on every bind, so a recycled view acts for its current row.
			final int index = position;
	    	trailListView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(index>0) {
						theApp.chosenTrailID = theApp.trailListDisplay.get(index).getTrailID();

						// apply() writes the preference in the background, so the map screen
						// starts without waiting on storage.
						appPreferencesEditor = appPreferences.edit();
						appPreferencesEditor.putString("chosentrail", theApp.chosenTrailID);
						appPreferencesEditor.apply();
						
					    Intent intent = new Intent(ListTrail.this, ShowTrailMap.class);
					    startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);	
					}
				}
	    	});
	    	
	    	// For the header row any touch clears the background to transparent, so the header
	    	// never shows the pressed colour. Returning false lets the event go on to normal click
	    	// handling.
	    	trailListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(index==0) {
						v.setBackgroundColor(Color.TRANSPARENT);
					}
					return false;
				}
	    	});
	    		    	
			trailListView.settingUp(theApp.trailListDisplay.get(position));

			final ColorDrawable dwTrailUnselected = new ColorDrawable(Color.TRANSPARENT);
			final ColorDrawable dwTrailSelected = new ColorDrawable(AppConstants.COLOR_LISTTRAIL_SELECTED);

			// States are matched in the order they were added and the first match wins. A pressed,
			// selected or focused row shows AppConstants.COLOR_LISTTRAIL_SELECTED, and any other
			// row matches a transparent entry.
			StateListDrawable state = new StateListDrawable();

			state.addState(new int[] {android.R.attr.state_pressed}, dwTrailSelected);
			state.addState(new int[] {android.R.attr.state_selected}, dwTrailSelected);
			state.addState(new int[] {android.R.attr.state_focused}, dwTrailSelected);

			state.addState(new int[] {-android.R.attr.state_pressed}, dwTrailUnselected);
			state.addState(new int[] {-android.R.attr.state_selected}, dwTrailUnselected);
			state.addState(new int[] {-android.R.attr.state_focused}, dwTrailUnselected);
			
			trailListView.setBackground(state);										     
			
			return trailListView;
		}
    }   
}
