package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the Facebook stand-in: the accounts of stubs/resources/facebook_accounts.json. The one
 * signed in on this device is named by the system property facebook.user, else it is the first;
 * a facebook.user that names no account means nobody is signed in.
 */
class FacebookAccounts {

    static JSONArray all() {
        try {
            InputStream in = FacebookAccounts.class.getResourceAsStream("/facebook_accounts.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("facebook_accounts.json cannot be read", e);
        }
    }

    static JSONObject find(String id) {
        JSONArray accounts = all();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("id").equals(id)) {
                return account;
            }
        }
        return null;
    }

    static JSONObject current() {
        String id = System.getProperty("facebook.user");
        return id == null ? all().optJSONObject(0) : find(id);
    }
}
