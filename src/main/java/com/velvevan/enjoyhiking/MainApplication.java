package com.velvevan.enjoyhiking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;

/**
 * State shared by all screens, kept in the default preferences, and the sizing helpers. The newer
 * screens measure in design units of a 414-unit wide screen; the older screens' art is drawn at
 * twice their 320-unit base width, and displayRatio turns its pixels into screen pixels.
 */
public class MainApplication extends Application {
    private static final float DESIGN_WIDTH = 414f;
    static final String GPSLOG_FILE = "gpslog.txt";

    final String[] LANGEXTENSION = {"_en", "_zh", "_sc"};
    final String[] LANGSTR = {"en", "zh", "sc"};
    // Large, medium, small in design units, indexed by textsize.
    final int[] FONTSIZE_HEADING = {22, 19, 16};
    final int[] FONTSIZE_CONTENT = {20, 17, 14};

    int lang;
    int textsize;
    String registeredMobile;
    String uuid;
    String syncServer;
    String weatherServer;
    boolean trackingServiceRunning;
    int screenHeight;
    private float displayScale;

    // Older screens
    String chosenLanguage;
    String chosenGroup;
    String chosenTrailID;
    String chosenAbout;
    int displayWidth;
    int displayHeight;
    float displayRatio;
    float displayDensity;
    Resources res;
    ArrayList<TrailListMsg> trailListDisplay = new ArrayList<>();
    int numOfPhoto;

    private SharedPreferences pref;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        res = getResources();
        lang = pref.getInt(AppConstants.PREFER_INTERFACE_LANG, 0);
        chosenLanguage = LANGEXTENSION[lang].substring(1);
        textsize = pref.getInt(AppConstants.PREFER_TEXTSIZE, 1);
        registeredMobile = pref.getString(AppConstants.PREFER_REGISTERED_MOBILE, "");
        uuid = pref.getString(AppConstants.PREFER_UUID, "");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            pref.edit().putString(AppConstants.PREFER_UUID, uuid).apply();
        }
        chosenGroup = pref.getString(AppConstants.PREFER_CHOSENGROUP, "");
        chosenTrailID = pref.getString(AppConstants.PREFER_CHOSENTRAIL_ID, "");
        chosenAbout = pref.getString(AppConstants.PREFER_CHOSENABOUT, "");
        syncServer = System.getProperty("syncServer", getString(R.string.syncServer));
        weatherServer = System.getProperty("weatherServer", getString(R.string.weatherServer));
        trackingServiceRunning = Utils.requestingLocationUpdates(this);
        measureDisplay(res.getDisplayMetrics());
    }

    private void measureDisplay(DisplayMetrics metrics) {
        screenHeight = metrics.heightPixels;
        displayScale = metrics.widthPixels / DESIGN_WIDTH;
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        displayDensity = metrics.density;
        // The narrower of width and height decides, so the art fits a short screen too.
        displayRatio = Math.min(displayWidth / (2f * AppConstants.IMGSRC_BASEWIDTH),
                displayHeight / (2f * AppConstants.IMGSRC_BASEHEIGHT_MIN));
    }

    void changeLang(int newLang) {
        lang = newLang;
        chosenLanguage = LANGEXTENSION[lang].substring(1);
        pref.edit().putInt(AppConstants.PREFER_INTERFACE_LANG, lang).apply();
    }

    void changeTextsize(int newTextsize) {
        textsize = newTextsize;
        pref.edit().putInt(AppConstants.PREFER_TEXTSIZE, textsize).apply();
    }

    /**
     * Keeps the given font scale whatever the system's, so text sizes follow only the app's own
     * setting.
     */
    void adjustFontScale(Configuration configuration, float scale, Context context) {
        configuration.fontScale = scale;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        context.getResources().updateConfiguration(configuration, metrics);
    }

    /** Measures the screen that displayLayout is shown on. */
    void setDisplayLayout(View displayLayout) {
        measureDisplay(displayLayout.getResources().getDisplayMetrics());
    }

    int getDisplayPixels(int designUnits) {
        return Math.round(designUnits * displayScale);
    }

    /** Text size in sp for setTextSize, from design units. */
    float getDisplayFontSize(int designUnits) {
        return designUnits * displayScale / res.getDisplayMetrics().scaledDensity;
    }

    int getDisplayInteger(float value) {
        return Math.round(value * displayRatio);
    }

    float getDisplayValue(int value) {
        return value * displayRatio;
    }

    int getDisplayBitmapInteger(int bitmapPixels) {
        return getDisplayInteger(bitmapPixels);
    }

    int getDrawableIdByName(String name) {
        return res.getIdentifier(name, "drawable", getPackageName());
    }

    int getStringIdByName(String name) {
        return res.getIdentifier(name, "string", getPackageName());
    }

    /** The image scaled by displayRatio, or null where the name gave no image (id 0). */
    Bitmap getDisplayBitmapFromRes(int resId) {
        if (resId == 0) return null;
        Bitmap bm = BitmapFactory.decodeResource(res, resId);
        return Bitmap.createScaledBitmap(bm, Math.max(1, getDisplayInteger(bm.getWidth())),
                Math.max(1, getDisplayInteger(bm.getHeight())), true);
    }

    /** The image at 1/reduce of its own size, not scaled to the screen. */
    Bitmap getDisplayBitmapReduceFromRes(int resId, int reduce) {
        Bitmap bm = BitmapFactory.decodeResource(res, resId);
        return Bitmap.createScaledBitmap(bm, bm.getWidth() / reduce, bm.getHeight() / reduce, false);
    }

    void setScaleBitmapImageView(ImageView iv, int resId) {
        iv.setImageBitmap(getDisplayBitmapFromRes(resId));
    }

    /** Lets go of the drawables under view as a screen is destroyed. */
    void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /** Darkens an image button while it is pressed. */
    final View.OnTouchListener colorFilterListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setColorFilter(AppConstants.COLOR_DIMBG);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((ImageView) v).clearColorFilter();
            }
            return false;
        }
    };

    /** Highlights the background of an older screen's menu image while it is pressed. */
    final View.OnTouchListener bgcolorFilterListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(AppConstants.COLOR_LISTGROUP_SELECTED);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            return false;
        }
    };

    boolean isConnectedInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** SHA-256 of content, uuid and time, in hex: the sync server checks each request with it. */
    String generateHash(String content, String uuid, long time) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((content + uuid + time).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The locations logged by the tracking service and not yet sent, "" when there are none. */
    String getLocations() {
        try (FileInputStream in = openFileInput(GPSLOG_FILE)) {
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            return "";
        }
    }

    long getExpiry() {
        return pref.getLong(AppConstants.PREFER_SERVICEEXPIRY, 0);
    }

    long getLastSent() {
        return pref.getLong(AppConstants.PREFER_LASTSENT, 0);
    }

    /** Empties the location log, which stays in place for the next session, and both times. */
    void resetTrackingData() {
        try (FileOutputStream out = openFileOutput(GPSLOG_FILE, MODE_PRIVATE)) {
            out.write(new byte[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pref.edit().putLong(AppConstants.PREFER_SERVICEEXPIRY, 0).putLong(AppConstants.PREFER_LASTSENT, 0).apply();
    }

    /** The header row for chosenGroup, then the trails that its catalogue lists. */
    void buildTrailListDisplay() {
        trailListDisplay.clear();
        trailListDisplay.add(new TrailListMsg(chosenGroup, res.getString(getStringIdByName(chosenGroup + "_" + chosenLanguage))));
        for (String trailID : res.getStringArray(res.getIdentifier(chosenGroup, "array", getPackageName()))) {
            trailListDisplay.add(new TrailListMsg(trailID, res.getString(getStringIdByName(trailID + "_" + chosenLanguage))));
        }
    }

    /** Counts the chosen trail's photos in the offline file list, whose names may carry an update prefix. */
    void readTrailDetailNumOfPhoto() {
        int count = 0;
        for (String photo : new OfflineFile().photoFiles) {
            if (photo.replaceFirst("^update\\d+_", "").startsWith(chosenTrailID + "_")) count++;
        }
        numOfPhoto = count;
    }
}
