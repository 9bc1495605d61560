package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest: "/me" and "/me/friends" are answered from the
 * stand-in's account list (see FacebookAccounts) on the main thread. Without an access token the
 * answer is an error with a message for the user. When the system property facebook.graph_error
 * is set, every request fails with it as the user message (an empty one: none, as when the device
 * is offline).
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public void executeAsync() {
        // Unlike the SDK, which sends the request in the background, this runs it on the calling
        // thread and posts only the callback. Parameters and method are ignored.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        String graphError = System.getProperty("facebook.graph_error");
        if (graphError != null) {
            return new GraphResponse(null, new FacebookRequestError(graphError));
        }
        JSONObject me = mAccessToken == null ? null : FacebookAccounts.find(mAccessToken.getUserId());
        if (me == null) {
            return new GraphResponse(null, new FacebookRequestError("Please log in to Facebook."));
        }
        try {
            if ("/me".equals(mGraphPath)) {
                return new GraphResponse(person(me), null);
            }
            if ("/me/friends".equals(mGraphPath)) {
                JSONArray friends = new JSONArray();
                JSONArray friendIds = me.getJSONArray("friends");
                for (int i = 0; i < friendIds.length(); i++) {
                    friends.put(person(FacebookAccounts.find(friendIds.getString(i))));
                }
                return new GraphResponse(new JSONObject().put("data", friends), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(null));
        }
        return new GraphResponse(null, new FacebookRequestError("Unknown path " + mGraphPath));
    }

    private static JSONObject person(JSONObject account) throws JSONException {
        return new JSONObject()
                .put("id", account.getString("id"))
                .put("first_name", account.getString("first_name"))
                .put("last_name", account.getString("last_name"))
                .put("name", account.getString("first_name") + " " + account.getString("last_name"));
    }
}
