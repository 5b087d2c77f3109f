package com.gallenex.dilawri.activity;

import android.app.Application;

import com.gallenex.dilawri.util.Session;

/**
 * The application: keeps the screen height for the home screen's logo area and makes the Session
 * at start.
 */
public class MyApp extends Application {
    public static int HEIGHT;

    @Override
    public void onCreate() {
        super.onCreate();
        HEIGHT = getResources().getDisplayMetrics().heightPixels;
        Session.GetInstance(this);
    }
}
