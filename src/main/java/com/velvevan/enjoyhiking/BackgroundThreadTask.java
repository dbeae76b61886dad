/*
 * Shows a blank, non-dimming progress dialog while an AsyncTask runs and removes it when the task
 * finishes. Its background step does no work and returns true at once. The dialog therefore only
 * covers the brief hand-off between the UI thread and the worker.
 */
package com.velvevan.enjoyhiking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;
import android.view.WindowManager;

public class BackgroundThreadTask extends AsyncTask<Void, String, Boolean> {
    private ProgressDialog dialog;
    MainApplication mainApp;
    Context context;

    BackgroundThreadTask(Activity context, MainApplication app) {
        this.context = context;
        this.mainApp = app;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setProgressStyle(android.R.style.Theme_Translucent);
        dialog.setTitle("");
        dialog.setMessage("");
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only when it has a window; onPostExecute checks isShowing, so a
        // dialog that was never shown is left alone.
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
