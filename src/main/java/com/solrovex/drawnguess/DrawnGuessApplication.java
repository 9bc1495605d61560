package com.solrovex.drawnguess;

import android.app.Application;

/**
 * Sets up the preferences and the server client once, before any activity starts.
 */
public class DrawnGuessApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so BaseActivity's field can already take
        // GameRequests.getInstance().
        Preferences.initialize(this);
        GameRequests.initialize(this);
    }
}
