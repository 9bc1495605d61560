package com.solrovex.drawnguess;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Play Games sign-in helpers shared by the screens that use the leaderboard.
 */
public class SolrovexGameUtils {

    /**
     * Starts the resolution of a failed connection for result and returns true; when the failure
     * has no resolution, shows the error and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   int errorResId) {
        if (result.hasResolution()) {
            try {
                // The outcome of the resolution comes back to the activity's onActivityResult
                // under requestCode.
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution is gone; connecting again gives a fresh result.
                client.connect();
                // False tells the caller no resolution result is coming.
                return false;
            }
        }
        // With no resolution, only the dialog shows. Nothing here connects the client again.
        DialogFactory.createOneButtonMessageDialog(activity, errorResId).show();
        return false;
    }

    /**
     * Shows the error for a sign-in resolution that did not end with RESULT_OK.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode,
                                               int errorResId) {
        DialogFactory.createOneButtonMessageDialog(activity, errorResId).show();
    }
}
