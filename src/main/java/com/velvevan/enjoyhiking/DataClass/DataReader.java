/*
 * Reads plist-style XML resources, found by name among the app package's xml resources, and turns
 * their key/value pairs into a MapInfo or a list of DistancePost. Both readers walk pull-parser
 * events until the document ends or the closing plist tag appears. A "key" element chooses which
 * field the next "real" or "string" element fills. Reals are scaled by 1E6 and truncated to int.
 * The Resources field must be set through the constructor or setResources before either read, and
 * the parser is closed whether parsing succeeds or throws.
 */
package com.velvevan.enjoyhiking.DataClass;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Point;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class DataReader {
	private Resources	res;
	
	public DataReader(Resources rsc) {
		res = rsc;
	}
	
	public void setResources(Resources rsc)
	{
		res = rsc;
	}
	
	public MapInfo readMapInfo(String finName) throws Exception {
		MapInfo info = new MapInfo();

		XmlResourceParser xrp = null;
    	try {
    		// If no resource has this name, getIdentifier gives 0 and getXml throws; xrp is then
    		// still null, so the catch block rethrows without closing.
    		xrp = res.getXml(res.getIdentifier(finName, "xml", "com.velvevan.enjoyhiking"));

    		String s;
    		int j, f = -1;
    		int eventType;
    		boolean fin = false;
    		s="";
    		
    		// Steps past START_DOCUMENT so the loop begins at the first tag.
    		xrp.next();
    		eventType = xrp.getEventType();
    		
    		while (eventType != XmlPullParser.END_DOCUMENT && !fin) {
    	    	switch ( eventType ) {
    	    	case XmlPullParser.START_TAG :
    	    		s = xrp.getName();
    	    		if ( s.equalsIgnoreCase("key") ) {
    		    		s = xrp.nextText().trim();
    	    			
    		    		// Each recognised key maps to a slot from 0 to 7. An unrecognised key sets
    		    		// -1, so the real that follows it is dropped.
    		    		if ( s.equalsIgnoreCase("startLat") )
    			    		f = 0;
    		    		else if ( s.equalsIgnoreCase("startLong") )
        		    		f = 1;
    		    		else if ( s.equalsIgnoreCase("endLat") )
        		    		f = 2;
    		    		else if ( s.equalsIgnoreCase("endLong") )
        		    		f = 3;
    		    		else if ( s.equalsIgnoreCase("offMapTLLat") )
        		    		f = 4;
    		    		else if ( s.equalsIgnoreCase("offMapTLLong") )
        		    		f = 5;
    		    		else if ( s.equalsIgnoreCase("offMapLRLat") )
        		    		f = 6;
    		    		else if ( s.equalsIgnoreCase("offMapLRLong") )
        		    		f = 7;
    		    		else
        		    		f = -1;
    		    	}
    	    		else if ( s.equalsIgnoreCase("real") ) {
    	    			s = xrp.nextText().trim();
    		    		// Example: "22.3" becomes 22300000. The cast truncates toward zero, and
    		    		// malformed text throws NumberFormatException out of the method.
    		    		j = (int)(Double.parseDouble(s)*1E6);
    		    		
    		    		// f is not reset after use, so a second real under the same key overwrites
    		    		// the field. A real that comes before any key is ignored.
    		    		switch (f) {
    		    		case 0:
    	    				info.startFlagLat = j;
    		    			break;
    		    		case 1:
    	    				info.startFlagLong = j;
    		    			break;
    		    		case 2:
    	    				info.endFlagLat = j;
    		    			break;
    		    		case 3:
    	    				info.endFlagLong = j;
    		    			break;
    		    		case 4:
    		    			info.mapTLLat = j;
    		    			break;
    		    		case 5:
    		    			info.mapTLLong = j;
    		    			break;
    		    		case 6:
    		    			info.mapLRLat = j;
    		    			break;
    		    		case 7:
    		    			info.mapLRLong = j;
    		    			break;
    		    		default:
    		    			break;
    		    		}    		    			
    	    		}
    	    		break;
    	    	case XmlPullParser.END_TAG : 
    	    		s = xrp.getName();
    		    	// Stops at the closing plist tag, so anything after it is never read.
    		    	if (s.equalsIgnoreCase("plist")) {
    	    			fin = true;
    		    	}
    		    	break;
    	    	default :
    	    		break;
    	    	}
    	    	eventType = xrp.next();
    		}
    		xrp.close();
    		return info;
		} catch (Exception e) {
			// Closes the parser here and rethrows the same exception so the caller still sees the
			// original failure.
			if (xrp != null) xrp.close();
			throw e;
		}  
	}

    /**
     * Builds one DistancePost per dict found between an array start tag and its end tag. Each
     * holds latitude in pt.x, longitude in pt.y (both scaled by 1E6) and the text of its name
     * entry. Dicts outside an array, such as the root dict, are skipped.
     */
    public ArrayList<DistancePost> readPathInfo(String finName) throws Exception {
		ArrayList<DistancePost> distLst = new ArrayList<>();

		DistancePost newDist = new DistancePost();
		Point pt = new Point();

		int j;
		XmlResourceParser xrp = null;
		try {
			xrp = res.getXml(res.getIdentifier(finName, "xml", "com.velvevan.enjoyhiking"));
			String s = "";
	    	int eventType;
	    	boolean fArray = false;	// first layer
	    	boolean fin = false;
	    	String keyPos = "";
	    	String valPos = "";
	    	
	    	xrp.next();
	    	eventType = xrp.getEventType();
	    	while (eventType != XmlPullParser.END_DOCUMENT && !fin) {
	    	    switch ( eventType ) {
	    	    case XmlPullParser.START_TAG :
	    	    	s = xrp.getName();
	    	    	if (s.equalsIgnoreCase("key")) {
	    	    		// unknown keys keep the previous key
	    	    		s = xrp.nextText().trim();
	    	    		// keyPos is not cleared between dicts, so a real following an unknown key
	    	    		// lands in whichever of lat or lng came last, even from an earlier dict.
	    	    		if ( s.equalsIgnoreCase("lat") )
	    	    			keyPos = "lat";
	    	    		else if ( s.equalsIgnoreCase("lng") )
	    	    			keyPos = "lng";
	    	    		else if ( s.equalsIgnoreCase("name") )
	    	    			keyPos = "name";
	    	    	}
	    	    	else if (s.equalsIgnoreCase("real")) {
	    	    		s = xrp.nextText().trim();
		    	    	j = (int)(Double.parseDouble(s)*1E6);
	    	    		if (keyPos.equals("lat"))
	    	    			pt.x = j;
	    	    		else if (keyPos.equals("lng"))
	    	    			pt.y = j;
	    	    	}
	    	    	else if (s.equalsIgnoreCase("string")) {
	    	    		s = xrp.nextText().trim();
	    	    		if ( keyPos.equals("name") )
	    	    			valPos = s;
	    	    	}
	    	    	else if (s.equalsIgnoreCase("array")) {
	    	    		// Marks that following dicts are list entries. The closing array tag
	    	    		// clears this.
	    	    		fArray = true;
	    	    	}
	    	    	else if (s.equalsIgnoreCase("dict")) {
	    	    		if ( fArray ) {
		    	    		// Fresh objects for each entry keep posts already added to the list
		    	    		// from being changed. Resetting valPos gives a dict without a name the
		    	    		// empty string, and its point defaults to (0,0).
		    	    		newDist = new DistancePost();
		    	    		pt = new Point();
		    	    		valPos = "";
	    	    		}
	    	    	}
	    	    	break;
	    	    case XmlPullParser.END_TAG :
	    	    	s = xrp.getName();
	    	    	if (s.equalsIgnoreCase("plist")) {
	    	    		fin = true;
	    	    	}
	    	    	else if (s.equalsIgnoreCase("dict")) {
	    	    		if ( fArray ) {
		    	    		// The entry is stored only when its dict closes, after all of its keys
		    	    		// and values have been read.
		    	    		newDist.pt = pt;
		    	    		newDist.name = valPos;
		    	    		
		    	    		distLst.add(newDist);
	    	    		}
	    	    	}
	    	    	else if (s.equalsIgnoreCase("array")) {
	    	    		fArray = false;
	    	    	}
	    	    	break;
	    	    default :
	    	    	break;
	    	    }
	      	    eventType = xrp.next();
	    	}
	    	xrp.close();
	    	return distLst;
		} catch (Exception e) {
			if (xrp != null) xrp.close();
			throw e;
		}
	}
}
