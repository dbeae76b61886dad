/*
 * One named path point; coordinates default to (0,0), name to empty.
 */
package com.velvevan.enjoyhiking.DataClass;

import android.graphics.Point;

public class DistancePost {
	public Point pt;
	public String name;
	
	DistancePost() {
		pt = new Point(0,0);
		name = "";
	}
}
