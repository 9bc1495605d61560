package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog: starts the Facebook app's share Intent
 * (ACTION_SEND to package com.facebook.katana) with the first photo's bitmap as the extra
 * EXTRA_PHOTO.
 */
public class ShareDialog {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String EXTRA_PHOTO = "com.facebook.share.PHOTO";

    public static void show(Activity activity, SharePhotoContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.setType("image/png");
        // Sends only the first photo; the SDK shares all.
        intent.putExtra(EXTRA_PHOTO, content.getPhotos().get(0).getBitmap());
        activity.startActivity(intent);
    }
}
