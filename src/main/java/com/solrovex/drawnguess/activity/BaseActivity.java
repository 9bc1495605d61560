package com.solrovex.drawnguess.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solrovex.drawnguess.GameRequests;

import java.util.ArrayList;

/**
 * Base of the game's screens: holds the server client and keeps track of the open screens so
 * that all of them can be closed at once.
 */
public class BaseActivity extends Activity {
    /**
     * Static, so it outlives any screen. Each screen adds itself in onCreate and removes itself in
     * onDestroy.
     */
    private static ArrayList<BaseActivity> mOpenActivities = new ArrayList<>();

    protected GameRequests mRequester = GameRequests.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        mOpenActivities.remove(this);
        super.onDestroy();
    }

    /**
     * Finishes every open screen, this one included.
     */
    public void exitAllActivities() {
        // The loop runs over a copy, so a removal in onDestroy cannot disturb it.
        for (BaseActivity activity : new ArrayList<>(mOpenActivities)) {
            activity.finish();
        }
    }
}
