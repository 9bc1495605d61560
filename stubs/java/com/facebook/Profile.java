package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Profile: the account signed in on this device (see
 * FacebookAccounts), or null when nobody is.
 */
public class Profile {
    private final String mId;

    private Profile(String id) {
        mId = id;
    }

    public static Profile getCurrentProfile() {
        JSONObject account = FacebookAccounts.current();
        return account == null ? null : new Profile(account.optString("id"));
    }

    public String getId() {
        return mId;
    }
}
