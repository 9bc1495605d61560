package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Messenger SDK's MessengerUtils. shareToMessenger starts Messenger's ACTION_SEND
 * Intent for result, finishShareToMessenger hands the same Intent back to Messenger as the
 * activity's result, and getMessengerThreadParamsForIntent reads what Messenger puts in the Intent
 * that opens the app: the extras EXTRA_THREAD_TOKEN, EXTRA_METADATA and EXTRA_PARTICIPANTS (ids
 * joined with commas).
 */
public class MessengerUtils {
    public static final String PACKAGE_NAME = "com.facebook.orca";
    public static final String EXTRA_THREAD_TOKEN = "messenger_thread_token";
    public static final String EXTRA_METADATA = "messenger_metadata";
    public static final String EXTRA_PARTICIPANTS = "messenger_participants";

    public static void shareToMessenger(Activity activity, int requestCode,
                                        ShareToMessengerParams params) {
        // Messenger being installed is not checked; the SDK opens its store page when it is not.
        activity.startActivityForResult(createShareIntent(params), requestCode);
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        activity.setResult(Activity.RESULT_OK, createShareIntent(params));
        activity.finish();
    }

    public static MessengerThreadParams getMessengerThreadParamsForIntent(Intent intent) {
        String threadToken = intent.getStringExtra(EXTRA_THREAD_TOKEN);
        if (threadToken == null) {
            return null;
        }
        String participants = intent.getStringExtra(EXTRA_PARTICIPANTS);
        List<String> ids = TextUtils.isEmpty(participants)
                ? Collections.<String>emptyList() : Arrays.asList(participants.split(","));
        return new MessengerThreadParams(threadToken, intent.getStringExtra(EXTRA_METADATA), ids);
    }

    private static Intent createShareIntent(ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_NAME);
        intent.setDataAndType(params.uri, params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.putExtra(EXTRA_METADATA, params.metaData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
