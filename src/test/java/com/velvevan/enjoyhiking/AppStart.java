package com.velvevan.enjoyhiking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part as Android would. Robolectric creates MainApplication from the
 * manifest; this starts the manifest's launcher activity through create, start and resume, lets
 * its network answers arrive, and prints the texts and content descriptions of the screen.
 * Run by the README's start command (mvn test -Dtest=AppStart with -DsyncServer and -DweatherServer).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
        TextView temperature = activity.findViewById(R.id.tvTemperature);
        for (long end = System.currentTimeMillis() + 15000; temperature.getText().length() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + launcher.getSimpleName() + " (sync server " + app.syncServer + ", weather " + app.weatherServer + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        CharSequence description = view.getContentDescription();
        if (!id.isEmpty() && (!text.isEmpty() || description != null && description.length() > 0)) {
            System.out.println(indent + id + (view.isShown() ? "" : " (hidden)") + ": " + text
                    + (description != null && !description.toString().equals(text) ? " [" + description + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
