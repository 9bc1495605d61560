/*
 * Two requests start together when the screen is created: the Facebook "/me" profile is handed to
 * the server's register call with no answer awaited, while authentication runs on its own and
 * drives everything after it. Once authentication succeeds and forces no update, openGame reads
 * Messenger's thread parameters from the launch Intent. A game id in the metadata leads to
 * fetching that game and then GuessActivity; anything else leads to SelectWordActivity. Each
 * failed request shows a dialog whose retry repeats the same step and whose other button closes
 * this screen, and every next screen goes through startNext.
 */
package com.solrovex.drawnguess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.solrovex.drawnguess.Constant;
import com.solrovex.drawnguess.DialogFactory;
import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.RequestCallbackHelper;
import com.solrovex.drawnguess.Util.Util;
import com.solrovex.drawnguess.entity.AuthenticateEntity;
import com.solrovex.drawnguess.entity.GameDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher, and the screen Messenger opens: signs the Facebook user up with the server,
 * authenticates, then opens the guessing screen for a reply that carries a game, else the word
 * choice.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // authenticate does not wait for the Graph request to finish, so the server may receive
        // the sign-up after the authentication.
        register();
        authenticate();
    }

    private void register() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // A failed Graph request is dropped without a dialog: nothing is
                        // registered, and the flow goes on through authenticate alone.
                        if (response.getError() == null) {
                            mRequester.register(response.getJSONObject().toString());
                        }
                    }
                }).executeAsync();
    }

    private void authenticate() {
        // A Facebook session must already exist, because both the id and the token are read from
        // the SDK's current profile and access token.
        mRequester.authenticate(Util.getFacebookId(),
                AccessToken.getCurrentAccessToken().getToken(), new RequestCallbackHelper(this) {
                    @Override
                    public void onCompleted(GameRequests.Error error, Object data) {
                        if (error != null) {
                            // The retry repeats the whole authentication, and the dialog's other
                            // button finishes this screen (see showError).
                            showError(error, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    authenticate();
                                }
                            });
                        } else if (((AuthenticateEntity) data).isForceUpdate()) {
                            // A forced update stops the game here: the only button opens the store
                            // page and closes this screen, so openGame is never reached.
                            DialogFactory.createOneButtonMessageDialog(MainActivity.this,
                                    R.string.update_required, R.string.update,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Util.openMarket(MainActivity.this);
                                            finish();
                                        }
                                    }).show();
                        } else {
                            openGame();
                        }
                    }
                });
    }

    private void openGame() {
        // params is null for an Intent without Messenger's thread extras, such as the launcher's,
        // and the user then goes to the word choice with no recipient.
        MessengerThreadParams params = MessengerUtils.getMessengerThreadParamsForIntent(getIntent());
        if (params != null && !TextUtils.isEmpty(params.metadata)) {
            try {
                // Metadata whose game-id key holds 42 opens game 42, and the whole metadata string
                // travels on to GuessActivity unchanged. Text that is not JSON, or that lacks the
                // key, throws and falls through to a new game.
                int gameId = new JSONObject(params.metadata).getInt(Constant.METADATA_GAME_ID);
                openGuess(gameId, params.metadata);
                return;
            } catch (JSONException e) {
                // Not a game of ours: the user starts a new one
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(this, SelectWordActivity.class);
        if (params != null) {
            intent.putExtra(SelectWordActivity.PARAM_BACK_TO_MESSENGER, true);
            // Every participant other than the current user is written under the same extra, so
            // the last one listed is kept: with participants A and B and the user A, the recipient
            // is B.
            for (String participant : params.participants) {
                if (!participant.equals(Util.getFacebookId())) {
                    intent.putExtra(SelectWordActivity.PARAM_RECIPIENT_ID, participant);
                }
            }
        }
        startNext(intent);
    }

    private void openGuess(final int gameId, final String metadata) {
        // The game is fetched for the current user first, so GuessActivity receives a ready
        // GameDto alongside the raw metadata.
        mRequester.getGameInfo(gameId, Util.getFacebookId(), new RequestCallbackHelper(this) {
            @Override
            public void onCompleted(GameRequests.Error error, Object data) {
                if (error == null) {
                    Intent intent = new Intent(MainActivity.this, GuessActivity.class);
                    intent.putExtra(Constant.PARAM_METADATA, metadata);
                    intent.putExtra(Constant.PARAM_GAME_DATA, (GameDto) data);
                    startNext(intent);
                } else {
                    showError(error, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGuess(gameId, metadata);
                        }
                    });
                }
            }
        });
    }

    private void showError(GameRequests.Error error, View.OnClickListener retry) {
        // MainActivity sets no layout of its own, so the second button closes the screen instead
        // of leaving the user on an empty window.
        DialogFactory.createErrorDialog(this, error, retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    /**
     * Messenger's request for a result goes on to the next screen.
     */
    private void startNext(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // Finishing right after the start keeps this screen out of the back stack, so the
        // forwarded result reaches Messenger from the next screen.
        startActivity(intent);
        finish();
    }
}
