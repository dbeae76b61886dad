/*
 * Holds one trail entry: a normalised id, a trimmed display name and optional name and stage
 * bitmaps. Sorting a list of these with compareTo orders them by name, ignoring case.
 */
package com.velvevan.enjoyhiking;

import android.graphics.Bitmap;

public class TrailListMsg implements Comparable<TrailListMsg> {
	private String	trailID;

	private String	trailName;
	
	private Bitmap	bmTrailName;

	private Bitmap	bmTrailStage;
	
	TrailListMsg() {
		trailID = null;
		trailName = null;
		bmTrailName = null;
		bmTrailStage = null;
	}
	
	TrailListMsg(String nid,  String name) {
		setTrailID(nid);
		setTrailName(name);
		bmTrailName = null;
		bmTrailStage = null;
	}
	
	String getTrailID(){return trailID;}
	
	String getTrailName() {return trailName;}
	
	Bitmap getTrailNameImage() {return bmTrailName;}
	
	Bitmap getTrailStageImage() {return bmTrailStage;}
	
	/**
	 * Example: " AB12 " is stored as "ab12". A null id throws NullPointerException.
	 */
	void setTrailID(String id) {
		trailID = id.trim().toLowerCase();
    }
	
	void setTrailName(String name) {
		trailName = name.trim();
    }
	
	void setTrailNameImage(Bitmap bmp) {
		bmTrailName = bmp;
    }
	
	void setTrailStageImage(Bitmap bmp) {
		bmTrailStage = bmp;
    }

	@Override
	public int compareTo(TrailListMsg lhs) {
		// Both names must be non-null. The no-argument constructor leaves the name null, so it
		// must be set before sorting.
		return this.trailName.compareToIgnoreCase(lhs.getTrailName());
	}
}
