package com.velvevan.enjoyhiking;

import android.content.Context;
import android.preference.PreferenceManager;

class Utils {
    /** The stored name, spelling included; Tracker listens for it. */
    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";

    /** Whether the tracking service is asked for location updates, as last stored. */
    static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).apply();
    }
}
