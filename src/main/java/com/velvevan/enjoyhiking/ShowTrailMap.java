/*
 * Shows one trail's map picture and lays marker images over it at positions computed from latitude
 * and longitude. onCreate runs setupEnvironment, setupView and loadView in that order, because
 * setupView needs theApp's display size and loadView fills the views that setupView looked up.
 * onResume reruns loadView only when theApp.chosenLanguage differs from the language last loaded.
 * loadView reads the map's corner and flag coordinates and the distance posts through DataReader,
 * then calls addMarker for each post and the two flags. theApp is the shared state throughout,
 * supplying resources, scaled bitmaps, the display size and the chosen trail and language.
 */
package com.velvevan.enjoyhiking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvevan.enjoyhiking.DataClass.DataReader;
import com.velvevan.enjoyhiking.DataClass.DistancePost;
import com.velvevan.enjoyhiking.DataClass.MapInfo;

import java.util.ArrayList;

/**
 * The map of theApp.chosenTrailID with its start and end flags and distance posts, placed from its
 * plists "<trail>_mapinfo" and "<trail>_pathinfo" by their latitude and longitude between the
 * map's corners. The info button leads on to ShowInfo.
 */
public class ShowTrailMap extends AppCompatActivity implements View.OnClickListener {
	/********** Appliation View *********/
	private MainApplication theApp;
	/**
	 * Language the screen was last loaded in; onResume compares it with theApp.chosenLanguage so
	 * that a language change made on another screen reloads this one.
	 */
	private String curLanguage;

	/********** Screen View *********/
	private ImageView ivAppTitle;
	private ImageView ivInfo;
	private ImageView ivMap;
	private RelativeLayout layoutMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_trail_map);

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

	protected void onDestroy() {
		super.onDestroy();
		// Hands the root display_layout to theApp.unbindDrawables before the activity goes, then
		// asks the runtime for a garbage collection.
		theApp.unbindDrawables(findViewById(R.id.display_layout));
		System.gc();
	}

	/*---------------------*/
	/*  Setup & Load View  */
	/*---------------------*/
	public void setupEnvironment() {
		theApp = (MainApplication) getApplication();
		curLanguage = theApp.chosenLanguage;
	}

	private void setupView() {
		LinearLayout displayLayout = findViewById(R.id.display_layout);
		// Sizes the root layout to the app's computed display width and height, with weight 0.
		displayLayout.setLayoutParams(new LinearLayout.LayoutParams(theApp.displayWidth, theApp.displayHeight, 0));

		ivAppTitle = findViewById(R.id.showTrailMap_title_imageview);
		ivInfo = findViewById(R.id.showTrailMap_info_imageview);
		ivMap = findViewById(R.id.showTrailMap_map_imageview);
		layoutMap = findViewById(R.id.showTrailMap_map_layout);

		ivInfo.setOnClickListener(this);
		// The info button has both this click handler and the app's shared touch listener.
		ivInfo.setOnTouchListener(theApp.colorFilterListener);
	}

	private void loadView() {
		// Button and title images are looked up by name with the language appended, so each
		// language has its own drawable.
		theApp.setScaleBitmapImageView(ivAppTitle, theApp.getDrawableIdByName("titlebar_" + theApp.chosenLanguage));
		theApp.setScaleBitmapImageView(ivInfo, theApp.getDrawableIdByName("btn_info_" + theApp.chosenLanguage));

		// The bitmap's width and height, not the view's, are the pixel frame that addMarker scales
		// coordinates into.
		Bitmap bmMap = theApp.getDisplayBitmapFromRes(theApp.getDrawableIdByName(theApp.chosenTrailID + "_map"));
		ivMap.setImageBitmap(bmMap);
		// Keeps the first child and drops every marker from an earlier load, so reloading after a
		// language change does not stack a second set of markers.
		layoutMap.removeViews(1, layoutMap.getChildCount() - 1);
		// Any failure reading either plist skips the markers still to come, but the map picture
		// set above stays. Posts are added before the flags, so the flags draw above them.
		try {
			DataReader reader = new DataReader(theApp.res);
			MapInfo info = reader.readMapInfo(theApp.chosenTrailID + "_mapinfo");
			ArrayList<DistancePost> posts = reader.readPathInfo(theApp.chosenTrailID + "_pathinfo");

			for (DistancePost post : posts) {
				// The post's pt.x is passed as latitude and pt.y as longitude.
				addMarker(info, bmMap, post.pt.x, post.pt.y, "distpost", post.name, false);
			}
			addMarker(info, bmMap, info.startFlagLat, info.startFlagLong, "flag_start",
					theApp.res.getString(theApp.getStringIdByName("map_start_" + theApp.chosenLanguage)), true);
			addMarker(info, bmMap, info.endFlagLat, info.endFlagLong, "flag_end",
					theApp.res.getString(theApp.getStringIdByName("map_end_" + theApp.chosenLanguage)), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places a marker image at lat, lng (degrees times 1E6) on the map bitmap: a flag stands with
	 * its foot on the point, a post is centred on it.
	 */
	private void addMarker(MapInfo info, Bitmap bmMap, int lat, int lng, String imageName, String description, boolean isFlag) {
		Bitmap bmMarker = theApp.getDisplayBitmapFromRes(theApp.getDrawableIdByName(imageName));
		// Linear scaling between the map's left and right longitudes. Example: corners 114000000
		// and 114100000, lng 114035000 and width 600 give 35000 * 600 / 100000 = 210. The long
		// cast keeps the product from overflowing int, which a difference of 3000000 times a width
		// of 1000 would do.
		int x = (int) ((long) (lng - info.mapTLLong) * bmMap.getWidth() / (info.mapLRLong - info.mapTLLong));
		// Latitude falls going down the map, so the offset is measured from the top-left latitude
		// downward.
		int y = (int) ((long) (info.mapTLLat - lat) * bmMap.getHeight() / (info.mapTLLat - info.mapLRLat));

		ImageView ivMarker = new ImageView(this);
		ivMarker.setImageBitmap(bmMarker);
		ivMarker.setContentDescription(description);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bmMarker.getWidth(), bmMarker.getHeight());
		params.leftMargin = x - bmMarker.getWidth() / 2;
		// With marker height 40 and y 280, a flag's top is 240, so its foot rests on the point,
		// while a post's top is 260.
		params.topMargin = isFlag ? y - bmMarker.getHeight() : y - bmMarker.getHeight() / 2;
		layoutMap.addView(ivMarker, params);
	}

	/*------------------*/
	/*  Events Handler  */
	/*------------------*/
	@Override
	public void onClick(View v) {
		if (v == ivInfo) {
			startActivity(new Intent(this, ShowInfo.class));
			// Opening ShowInfo uses the grow and shrink animations; the slide pair is used for
			// back.
			overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
		}
	}
}
