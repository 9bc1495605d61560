package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.games.Games;

/**
 * Stand-in for Play services' ConnectionResult: why a connection failed. SIGN_IN_REQUIRED has a
 * resolution, which starts the sign-in screen's Intent (ACTION_SIGN_IN) for result and signs the
 * player in.
 */
public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mErrorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            throw new IntentSender.SendIntentException("No resolution for error " + mErrorCode);
        }
        // Signs in before any result; Play services only starts the resolution.
        Games.signIn(activity);
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    }
}
