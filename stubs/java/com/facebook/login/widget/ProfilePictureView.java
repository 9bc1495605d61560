package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Facebook SDK's ProfilePictureView: a plain view that keeps the profile id it is
 * given and shows a plain placeholder (a solid grey square) in place of the picture.
 */
public class ProfilePictureView extends View {
    private String mProfileId;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff9e9e9e);
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }
}
