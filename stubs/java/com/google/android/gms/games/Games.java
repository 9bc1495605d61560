package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games: whether a player is signed in and the best score per leaderboard are
 * kept in this device's preferences. Nobody is signed in until a sign-in resolution is started.
 */
public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final Leaderboards Leaderboards = new Leaderboards();

    private static final String PREFERENCES = "play_games";
    private static final String SIGNED_IN = "signed_in";

    private Games() {
    }

    public static void signIn(Context context) {
        preferences(context).edit().putBoolean(SIGNED_IN, true).apply();
    }

    public static boolean isSignedIn(Context context) {
        return preferences(context).getBoolean(SIGNED_IN, false);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static final class Leaderboards {

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            SharedPreferences preferences = preferences(client.getContext());
            if (score > preferences.getLong(leaderboardId, Long.MIN_VALUE)) {
                preferences.edit().putLong(leaderboardId, score).apply();
            }
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            return intent;
        }
    }
}
