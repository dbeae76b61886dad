/*
 * Holds map corner and start/end flag coordinates as ints scaled by 1E6, filled by DataReader;
 * every field starts at zero.
 */
package com.velvevan.enjoyhiking.DataClass;

public class MapInfo {
	public int mapTLLat, mapTLLong,
	 		   mapLRLat, mapLRLong;
	public int startFlagLat, startFlagLong,
			   endFlagLat, endFlagLong;
	
	MapInfo() {
		mapTLLat = mapTLLong = 0;
		mapLRLat = mapLRLong = 0;
		startFlagLat = startFlagLong = 0;
		endFlagLat = endFlagLong = 0;
	}
}
