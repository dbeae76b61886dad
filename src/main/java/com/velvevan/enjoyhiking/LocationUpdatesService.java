/*
 * Runs as a foreground service that, for up to one 24-hour session, takes a location fix every 15
 * minutes, appends it to a private log file and posts the log to the sync server. A background
 * thread only paces the work. Each pass posts three steps onto handlers created with the service:
 * a fix request at once, a log-and-send step after 20 seconds, and a stop of listening after 60
 * seconds; then it sleeps. GPSHandler keeps the best fix inside the Hong Kong box in bestLocation,
 * which the submit step reads. The session ends through removeLocationUpdates when the expiry
 * stored in preferences passes or the server refuses a send.
 */
package com.velvevan.enjoyhiking;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocationUpdatesService extends Service {


    /**
     * The three intervals are in seconds and are multiplied by 1000 where they are posted or
     * slept. Within one 15-minute pass, the fix request starts at 0 s, the log-and-send step runs
     * at 20 s and listening is cut off at 60 s.
     */
    private static final int INTERVAL_TRACKING = 15 * 60; // in Second
    private static final int INTERVAL_DATASUBMIT = 20; // in Second
    private static final int INTERVAL_STOPGETCURRENTLOCATION = 60; // in Second
    /**
     * Accuracy radius in metres below which a fix is taken at once and listening stops.
     */
    private static final int BESTACCURACY = 50;
    /**
     * Number of fixes no better than BESTACCURACY after which GPSHandler stops listening and keeps
     * the most accurate one it saw.
     */
    private static final int MAX_GETGPSLOCATION_RETRY = 3;
    /**
     * One tracking session lasts this long from the time it starts, as tracker_remark tells the
     * user.
     */
    static final long TRACKING_PERIOD = 24 * 60 * 60 * 1000L;
    /**
     * Intent action broadcast locally after an accepted send, so a listening screen can redraw.
     */
    static final String ACTION_BROADCAST = "com.google.android.gms.location.enjoyhiking.locationupdatesforegroundservice.broadcast";
    private static final String CHANNEL_ID = "tracking";
    /**
     * startForeground needs a nonzero id; reusing the same id keeps a single notification for the
     * service.
     */
    private static final int NOTIFICATION_ID = 95;

    // bounding box of Hong Kong: left-top and right-bottom corners
    private static final float HKLT_LATITUDE = 22.13333F;
    private static final float HKLT_LONGITUDE = 113.816666F;
    private static final float HKRB_LATITUDE = 22.58333F;
    private static final float HKRB_LONGITUDE = 114.51667F;


    private MainApplication theApp;
    private Context mContext; //for showtoast use in runnable
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor appPreferencesEditor;
    private LocationManager locationManager;
    /**
     * Written by GPSHandler on each fix, cleared at the start of each fix request and read by the
     * submit step; null means no usable fix has come in this pass.
     */
    private Location bestLocation;
    /**
     * Ends the pacing loop, but it is checked only at the top of each pass, so a sleeping thread
     * also needs the interrupt that removeLocationUpdates sends.
     */
    private boolean stopTrackingFlag = false;

    /**
     * These handlers are made on the thread that creates the service, so their runnables run on
     * the main thread rather than on threadTracking, which only posts them.
     */
    private Handler handlerGetCurrentLocation = new Handler();
    private GetCurrentLocationRunnable runnableGetCurrentLocation = new GetCurrentLocationRunnable();
    /**
     * Both providers report to this one listener, so a single removeUpdates call on it stops both.
     */
    private GPSHandler handlerGPS = new GPSHandler();

    private Handler handlerStopGetCurrentLocation = new Handler();
    private StopGetCurrentLocationRunnable runnableStopGetCurrentLocation = new StopGetCurrentLocationRunnable();

    private Handler handlerDataSubmit = new Handler();
    private DataSubmitRunnable runnableDataSubmit = new DataSubmitRunnable();
    /**
     * Checked by DataSubmitRunnable, so a step that was already posted does nothing once a stop
     * has begun.
     */
    private boolean stopDataSubmit = false;

    private boolean showToast = false; //debug toasts

    private final IBinder binder = new LocalBinder();
    /**
     * Kept so that a repeated start can tell the loop is still alive and a stop can interrupt it.
     */
    private Thread threadTracking;

    /**
     * Lets a component bound in the same process call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }


    @Override
    public void onCreate() {
        Log.e("GPSLogService", "Service onCreate");
        if (showToast) {
            Toast.makeText(this, "GPSLogService - Service onCreate", Toast.LENGTH_SHORT).show();
        }
        super.onCreate();
        setupEnvironment();
    }

    @Override
    public void onDestroy() {
        Log.e("GPSLogService", "Service onDestroy");
        if (showToast) {
            Toast.makeText(this, "GPSLogService - Service onDestroy", Toast.LENGTH_SHORT).show();
        }
        // The flags end the loop on its next pass and make any posted submit step return;
        // listening is stopped here as well.
        stopTrackingFlag = true;
        stopDataSubmit = true;

        if(locationManager != null) {
            locationManager.removeUpdates(handlerGPS);
        }
        super.onDestroy();
    }

    public void setupEnvironment() {
        theApp = (MainApplication) getApplication();
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startid) {
        mContext = this;
        if (showToast) {
            Toast.makeText(this, "GPSLogService - Service onStart", Toast.LENGTH_SHORT).show();
        }
        // A start after the session expiry, or with no expiry set (0), stops the service;
        // START_NOT_STICKY keeps the system from recreating it after it is killed.
        if (appPreferences.getLong("serviceexpiry", 0) < System.currentTimeMillis()) {
            this.stopSelf();
            return START_NOT_STICKY;
        }
        // A repeated start while the loop runs, as requestLocationUpdates causes on each resume,
        // must not create a second loop.
        if (threadTracking != null && threadTracking.isAlive()) {
            return START_STICKY;
        }
        stopTrackingFlag = false;
        stopDataSubmit = false;
        // A fresh listener starts with retry at 0.
        handlerGPS = new GPSHandler();
        // Promotes the service before the loop begins, so it keeps running with the notification
        // shown.
        startForeground(NOTIFICATION_ID, getNotification());

        threadTracking = new Thread() {
            @Override
            public void run() {
                Log.e("GPSLogService", "threadTracking Start");
                try {
                    while (!stopTrackingFlag){
                        // Re-checked on every pass: once the 24-hour expiry passes, the whole stop
                        // runs from here and the loop breaks.
                        if (appPreferences.getLong("serviceexpiry", 0) < System.currentTimeMillis()) {
                            removeLocationUpdates();
                            break;
                        }
                        // For example, a pass that starts at 12:00:00 requests a fix at once, logs
                        // and sends at 12:00:20, stops listening at 12:01:00, and the next pass
                        // starts at 12:15:00.
                        handlerGetCurrentLocation.postDelayed(runnableGetCurrentLocation, 0);
                        handlerStopGetCurrentLocation.postDelayed(runnableStopGetCurrentLocation, INTERVAL_STOPGETCURRENTLOCATION*1000);
                        handlerDataSubmit.postDelayed(runnableDataSubmit,INTERVAL_DATASUBMIT*1000);
                        // The sleep is what spaces the passes; an interrupt from
                        // removeLocationUpdates lands in the catch below and ends the thread.
                        sleep(INTERVAL_TRACKING*1000);
                    }
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                Log.e("GPSLogService", "threadTracking Finish");
            }
        };
        threadTracking.start();

        return START_STICKY; //restart service when killed
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts a session when none runs and the 15-minute loop when it is not running yet, so
     * Tracker may call this on every resume.
     */
    public void requestLocationUpdates() {
        // Only an expired or unset session gets a new expiry, so a call during a running session
        // does not extend it; for example, a session started at 09:00 ends at 09:00 the next day.
        if (appPreferences.getLong("serviceexpiry", 0) < System.currentTimeMillis()) {
            appPreferences.edit().putLong("serviceexpiry", System.currentTimeMillis() + TRACKING_PERIOD).apply();
        }
        theApp.trackingServiceRunning = true;
        // Last, as Tracker redraws from the expiry when this preference changes.
        Utils.setRequestingLocationUpdates(this, true);
        // onStartCommand then checks the expiry just written and starts the loop if none is alive.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
    }

    public void removeLocationUpdates() {
        theApp.trackingServiceRunning = false;
        // The flags, the interrupt and the removeCallbacks calls together stop the sleeping loop
        // and every queued step, so neither the loop nor a queued step runs again.
        stopTrackingFlag = true;
        stopDataSubmit = true;
        if (threadTracking != null) {
            threadTracking.interrupt();
        }
        handlerGetCurrentLocation.removeCallbacks(runnableGetCurrentLocation);
        handlerStopGetCurrentLocation.removeCallbacks(runnableStopGetCurrentLocation);
        handlerDataSubmit.removeCallbacks(runnableDataSubmit);
        if (locationManager != null) {
            locationManager.removeUpdates(handlerGPS);
        }
        // Removes the notification together with the foreground state, then ends the service.
        stopForeground(true);
        stopSelf();
        // Last, as the stop is complete once this preference tells Tracker of it.
        Utils.setRequestingLocationUpdates(this, false);
    }

    /** The ongoing notification; a tap opens MainActivity, which goes straight to the device check. */
    private Notification getNotification() {
        // The title is in the current language (for example, lang 2 looks up
        // nav_title_tracker_sc), and the same title names the channel.
        String title = getString(theApp.getStringIdByName("nav_title_tracker" + theApp.LANGEXTENSION[theApp.lang]));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist from Android 8.0 on; the notification is posted in this channel at
            // low importance, so it makes no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(getString(R.string.notification_extra_trackingservice), true);
        // FLAG_UPDATE_CURRENT puts the latest extra on an existing pending intent; FLAG_IMMUTABLE
        // is required for pending intents on newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.navbar_icon)
                .setContentTitle(title)
                .setContentText(getString(theApp.getStringIdByName("tracker_notification" + theApp.LANGEXTENSION[theApp.lang])))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    private class GetCurrentLocationRunnable implements Runnable {

        @Override
        public void run() {
            Log.e("GPSLogService", "GetCurrentLocationRunnable Start ");
            if (showToast) {
                Toast.makeText(mContext, "GPSLogService - GetCurrentLocationRunnable Start ", Toast.LENGTH_SHORT).show();
            }
            // Fetched on every pass. A provider that is off is skipped, and with both off no
            // listening starts, which leaves bestLocation null for the submit step.
            locationManager = (LocationManager) LocationUpdatesService.this.getSystemService(LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;
            if(locationManager != null) {
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            // Clears the previous pass's fix, so a fix from an earlier pass is not logged again.
            bestLocation = null;
            if (gps_enabled || network_enabled) {
                // Each pass gets its own MAX_GETGPSLOCATION_RETRY tries.
                handlerGPS.retry = 0;
                try {
                    if (network_enabled) {
                        Log.e("GPSLogService", "NETWORK_PROVIDER Start Listening");
                        if (showToast) {
                            Toast.makeText(mContext, "GPSLogService - NETWORK_PROVIDER Start Listening", Toast.LENGTH_SHORT).show();
                        }
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Asks for updates at most every 2000 ms and 10 m; without the
                            // fine-location permission no request is made and the pass gets no
                            // fix.
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, handlerGPS);
                        }

                    }
                    if (gps_enabled) {
                        Log.e("GPSLogService", "GPS_PROVIDER Start Listening");
                        if (showToast) {
                            Toast.makeText(mContext, "GPSLogService - GPS_PROVIDER Start Listening", Toast.LENGTH_SHORT).show();
                        }
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, handlerGPS);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class GPSHandler implements LocationListener {

        int retry = 0;

        @Override
        public void onLocationChanged(Location location) {

            Log.e("GPSLogService", "GPSHandler[" + retry + ":" + location.getAccuracy()+" : "+System.currentTimeMillis()+"]");
            if (showToast) {
                Toast.makeText(mContext, "GPSLogService - GPSHandler [" + retry + ":" + location.getAccuracy()+" : "+System.currentTimeMillis()+"]", Toast.LENGTH_SHORT).show();
            }
            // ignore locations outside the Hong Kong bounding box

            if (location.getLatitude() < HKLT_LATITUDE ||
                    location.getLongitude()< HKLT_LONGITUDE ||
                    location.getLatitude()> HKRB_LATITUDE ||
                    location.getLongitude()> HKRB_LONGITUDE){
                return;
            }

            // A fix better than 50 m is kept at once, even if a worse one was saved earlier, and
            // both providers stop.
            if (location.getAccuracy() < BESTACCURACY) { //accurate enough, stop listening
                bestLocation = location;
                locationManager.removeUpdates(handlerGPS);
                return;
            } else {
                // For example, fixes of 80, 65 and 120 m keep the 65 m fix, and listening stops on
                // the third because retry reaches 3.
                if (bestLocation == null) {
                    bestLocation = location;
                } else if (bestLocation.getAccuracy() > location.getAccuracy()) {
                    bestLocation = location;
                }
                retry += 1;
                if (retry >= MAX_GETGPSLOCATION_RETRY) { // after max retries keep the best location so far, whatever its accuracy
                    locationManager.removeUpdates(handlerGPS);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status and provider changes are only logged; StopGetCurrentLocationRunnable still
            // ends listening at 60 s.
            Log.e("GPSLogService", "GPSHandler onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("GPSLogService", "GPSHandler onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("GPSLogService", "GPSHandler onProviderDisabled");
        }
    }

    private class StopGetCurrentLocationRunnable implements Runnable{
        @Override
        public void run() {
            Log.e("GPSLogService", "StopLocUpdateRunnable Start");
            if (showToast) {
                Toast.makeText(mContext, "GPSLogService - StopGetCurrentLocationRunnable Start", Toast.LENGTH_SHORT).show();
            }
            // Caps listening at 60 seconds whether or not a good enough fix came in.
            if(locationManager != null && handlerGPS != null) {
                locationManager.removeUpdates(handlerGPS);
            }
            if (showToast) {
                Toast.makeText(mContext, "GPSLogService - StopGetCurrentLocationRunnable Finish", Toast.LENGTH_SHORT).show();
            }
            Log.e("GPSLogService", "StopGetCurrentLocationRunnable Finish");
        }
    }

    private class DataSubmitRunnable implements Runnable {

        @Override
        public void run() {
            Log.e("GPSLogService", "SendServerRunnable Start");
            if (showToast) {
                Toast.makeText(mContext, "GPSLogService - SendServerRunnable Start", Toast.LENGTH_SHORT).show();
            }
            // Returns once a stop has begun, so no fix is logged or sent afterwards.
            if (stopDataSubmit) {
                return;
            }
            FileInputStream thefile = null;
            try {   //append the latest location to the log
                // When the log file cannot be opened, the catch lets control reach sendData, which
                // returns at once because getLocations then gives "".
                thefile = theApp.getBaseContext().openFileInput("gpslog.txt");
                // Continues when there is a fix or an unsent log; with neither, it returns without
                // sending.
                if (bestLocation != null || thefile.available() != 0) {
                    int data;
                    // available() is taken as the file length, and the whole log is read into one
                    // buffer.
                    data = thefile.available();
                    byte[] buffer = new byte[data];
                    thefile.read(buffer);
                    String existingdata = new String(buffer);
                    Date date = new Date(bestLocation.getTime());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
                    // Latitude and longitude are rounded at eight decimal places and then kept as
                    // float; altitude and accuracy are rounded to whole metres.
                    float newlat = ((float) Math.round(bestLocation.getLatitude() * 100000000)) / 100000000;
                    float newlon = ((float) Math.round(bestLocation.getLongitude() * 100000000)) / 100000000;
                    long newalt = Math.round(bestLocation.getAltitude());
                    int newaccuracy = (int) Math.round(bestLocation.getAccuracy());
                    // One line per fix: latitude, longitude, altitude, accuracy and time, for
                    // example 22.3,114.2,120,35 followed by the time with its zone offset.
                    String content = newlat + "," + newlon + "," + newalt + "," + newaccuracy + "," + dateFormat.format(date);
                    // The new line is joined with a newline only when the log already has text, so
                    // an empty log gets no leading newline.
                    if (existingdata.compareTo("") != 0) {
                        content = existingdata + "\n" + content;
                    }
                    FileOutputStream savedfile = null;
                    try {
                        // MODE_PRIVATE rewrites the file, which is why the existing text is
                        // written back in front of the new line.
                        savedfile = theApp.getBaseContext().openFileOutput("gpslog.txt", MODE_PRIVATE);
                        savedfile.write(content.getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (savedfile != null)
                            try {
                                savedfile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                } else {
                    return;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (thefile != null) {
                    try {
                        thefile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after a write or after a caught failure, so any log already on file is still
            // sent.
            sendData(true);
        }
    }

    /**
     * Posts the logged locations now. keepTracking is true while tracking goes on: an accepted
     * send then empties the log, records the last-sent time and tells Tracker, and a refusal stops
     * tracking. False marks the last send before a stop, which leaves the rest to the stop.
     */
    public void sendData(final boolean keepTracking) {
        // Reads the log file again, so the data includes the line just written.
        final String data = theApp.getLocations();
        if (data.equals("")) {
            return;
        }
        Thread threadSendServer = new Thread() {
            @Override
            public void run() {
                Log.e("GPSLogService", "SendServerRunnable Thread Run");
                try {
                    URL url = new URL(theApp.syncServer + "sync/hiking/gpslog.php?");
                    Log.e("GPSLogService", "url : " + url.toString());
                    // Time in seconds; the same value goes into the hash and into the t field.
                    long time = System.currentTimeMillis() / 1000;
                    String content = "http://203.0.113.10/sync/hiking/gpslog.php" + theApp.registeredMobile + time;
                    // SHA-256 over this string, the device uuid and the time; the query carries
                    // the uuid and the time but not this string.
                    String hash = theApp.generateHash(content, theApp.uuid, time);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(10000 /*milliseconds*/);
                    connection.setConnectTimeout(15000 /* milliseconds */);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    // The parameters go in the POST body, form-encoded by Uri.Builder; content
                    // holds the whole log, with its newlines encoded.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("mobile", theApp.registeredMobile)
                            .appendQueryParameter("type", "a")
                            .appendQueryParameter("hash", hash)
                            .appendQueryParameter("cudid", theApp.uuid)
                            .appendQueryParameter("t", time + "")
                            .appendQueryParameter("content", data);
                    String query = builder.build().getEncodedQuery();
                    Log.e("GPSLogService", "query:" + query);
                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    connection.connect();
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // Only the first response line counts: 0 accepts the data; null ends quietly
                    // and keeps the log; anything else, 1 included, stops tracking when
                    // keepTracking is set.
                    String result = in.readLine();
                    if (result == null) {
                        //empty response
                        Log.e("GPSLogService", "SendServerRunnable Thread Finish");
                        return;
                    } else if (result.compareTo("0") == 0) {
                        //accepted: clear the submitted log below
                    } else if(result.compareTo("1") == 0){
                        if (keepTracking) removeLocationUpdates();
                        Log.e("GPSLogService", "SendServerRunnable Thread Finish");
                        return;
                    }else {
                        if (keepTracking) removeLocationUpdates();
                        Log.e("GPSLogService", "SendServerRunnable Thread Finish");
                        return;
                    }
                } catch (Exception e) {
                    // Any network or server failure returns with the log kept, so it is sent again
                    // with the next pass.
                    e.printStackTrace();
                    return;
                }
                // A final send before a stop leaves the log and the times as they are.
                if (!keepTracking) {
                    return;
                }
                FileOutputStream file = null;
                try {
                    file = theApp.getBaseContext().openFileOutput("gpslog.txt", MODE_PRIVATE);
                    // Truncates the log to empty once the server has accepted it.
                    file.write(new byte[0]);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    appPreferencesEditor = appPreferences.edit();
                    // lastsent records the time of acceptance, and the broadcast tells a listening
                    // screen to redraw.
                    appPreferencesEditor.putLong("lastsent", System.currentTimeMillis()).apply();
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_BROADCAST));
                    Log.e("GPSLogService", "Submitted:"+System.currentTimeMillis()+" - "+bestLocation.getAccuracy());
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                Log.e("GPSLogService", "SendServerRunnable Thread Finish");
            }
        };
        threadSendServer.start();
    }
}
