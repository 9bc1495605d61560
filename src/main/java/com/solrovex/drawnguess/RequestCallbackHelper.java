/*
 * Default RequestCallback bound to an activity: results are dropped once the activity is
 * finishing, and maintenance errors open the maintenance screen except while drawing or guessing.
 */
package com.solrovex.drawnguess;

import android.content.Intent;

import com.solrovex.drawnguess.activity.BaseActivity;
import com.solrovex.drawnguess.activity.DrawingActivity;
import com.solrovex.drawnguess.activity.GuessActivity;
import com.solrovex.drawnguess.activity.MaintainActivity;

public class RequestCallbackHelper implements GameRequests.RequestCallback {
    private BaseActivity mActivity;

    public RequestCallbackHelper(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onCompleted(GameRequests.Error error, Object data) {

    }

    @Override
    public boolean isCanceled() {
        return mActivity.isFinishing();
    }

    @Override
    public boolean onMaintain(GameRequests.Error error) {
        // Outside DrawingActivity and GuessActivity, MaintainActivity opens with the Error as its
        // data extra, exitAllActivities runs, and returning true keeps executeCallback from
        // calling onCompleted. Inside them, false lets onCompleted handle the error.
        if (!(mActivity instanceof DrawingActivity) && !(mActivity instanceof GuessActivity)) {
            Intent i = new Intent(mActivity, MaintainActivity.class);
            i.putExtra("data", error);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(i);
            mActivity.exitAllActivities();
            return true;
        }

        return false;
    }
}
