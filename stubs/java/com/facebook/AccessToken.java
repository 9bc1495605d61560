package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token of the account signed in on this device
 * (see FacebookAccounts), or null when nobody is.
 */
public class AccessToken {
    private final String mUserId;

    private AccessToken(String userId) {
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        JSONObject account = FacebookAccounts.current();
        return account == null ? null : new AccessToken(account.optString("id"));
    }

    /**
     * Unlike the SDK's issued token: "token-" plus id.
     */
    public String getToken() {
        return "token-" + mUserId;
    }

    String getUserId() {
        return mUserId;
    }
}
