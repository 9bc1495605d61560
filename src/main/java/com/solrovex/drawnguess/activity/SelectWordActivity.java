/*
 * Lets the Facebook-signed-in player pick one of three words, sorted by difficulty, to draw for a
 * recipient, then opens DrawingActivity with the word, sender id and recipient id. Creation may
 * force the tutorial first, then requests words from the server while the three star slots show
 * progress, may prompt for a rating, loads an interstitial ad and builds a Google Play Games
 * client for the leaderboard. That client connects in onStart and disconnects in onStop. A failed
 * connection may start a sign-in resolution, and its result comes back through onActivityResult.
 * Four boolean fields decide whether a failure starts that resolution.
 */
package com.solrovex.drawnguess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.Profile;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.solrovex.drawnguess.Constant;
import com.solrovex.drawnguess.DialogFactory;
import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.Preferences;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.RequestCallbackHelper;
import com.solrovex.drawnguess.SolrovexGameUtils;
import com.solrovex.drawnguess.Util.Util;
import com.solrovex.drawnguess.entity.WordEntity;
import com.solrovex.drawnguess.widget.LoadingContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectWordActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra key read in onCreate; its value is forwarded to DrawingActivity as the
     * recipient id.
     */
    public static final String PARAM_RECIPIENT_ID = "recipient_ip";
    /**
     * When this extra is true, the back button is made visible so the user can leave this screen.
     */
    public static final String PARAM_BACK_TO_MESSENGER = "back_to_messenger";

    /**
     * Each container shows a spinner while words load; after sorting, star n displays mWords.get(n
     * - 1).
     */
    private LoadingContainer mOneStarContainer;
    private LoadingContainer mTwoStarContainer;
    private LoadingContainer mThreeStarContainer;
    private ProfilePictureView mSenderAvatar;
    private ProfilePictureView mPlayerAvatar;
    private TextView mOneStarText;
    private TextView mTwoStarText;
    private TextView mThreeStarText;
    private ImageButton mRefreshButton;

    private InterstitialAd mInterstitialAd;
    /**
     * Holds the last drawing request built in onClick; the ad listener reuses it to open the
     * drawing screen after an ad closes.
     */
    private Intent mDrawIntent;

    private Preferences mPreferences = Preferences.getInstance();
    private String mSenderId;
    private String mRecipientId;
    /**
     * Words sorted by ascending difficulty; stays empty until the first successful response, and
     * onClick ignores taps while it is empty.
     */
    private ArrayList<WordEntity> mWords = new ArrayList<>();

    private GoogleApiClient mGoogleApiClient;
    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    /**
     * Allows a connection failure to start sign-in without a tap; reloaded from preferences in
     * every onStart and cleared after the first attempt.
     */
    private boolean mAutoStartSignInFlow = true;
    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;

    /**
     * True while the tutorial is being forced; a connection failure then starts no sign-in
     * resolution, and a tap on the rank button clears it.
     */
    private boolean mSkipLeaderBoardOnTutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_word);

        mOneStarContainer = (LoadingContainer) findViewById(R.id.oneStarContainer);
        mTwoStarContainer = (LoadingContainer) findViewById(R.id.twoStarContainer);
        mThreeStarContainer = (LoadingContainer) findViewById(R.id.threeStarContainer);

        findViewById(R.id.oneStar).setOnClickListener(this);
        findViewById(R.id.twoStar).setOnClickListener(this);
        findViewById(R.id.threeStar).setOnClickListener(this);

        mSenderAvatar = (ProfilePictureView) findViewById(R.id.senderAvatar);
        mPlayerAvatar = (ProfilePictureView) findViewById(R.id.playerAvatar);
        mOneStarText = (TextView) findViewById(R.id.oneStarText);
        mTwoStarText = (TextView) findViewById(R.id.twoStarText);
        mThreeStarText = (TextView) findViewById(R.id.threeStarText);
        mRefreshButton = (ImageButton) findViewById(R.id.refreshButton);

        // Dereferences the current Facebook profile directly, so a logged-in profile must exist
        // before this screen opens.
        mSenderId = Profile.getCurrentProfile().getId();
        mSenderAvatar.setProfileId(mSenderId);
        mRecipientId = getIntent().getStringExtra(PARAM_RECIPIENT_ID);

        if (getIntent().getBooleanExtra(PARAM_BACK_TO_MESSENGER, false)) {
            findViewById(R.id.backButton).setVisibility(View.VISIBLE);
        }

        // checkTutorial sets mSkipLeaderBoardOnTutorial before onStart connects the client, so the
        // first connection failure already sees it; generateWords needs the containers and refresh
        // button found above.
        checkTutorial();
        generateWords();
        checkAppRated();
        initInterstitialAds();

        // The client must be built here because onStart calls connect on it.
        initLeaderBoard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent responseIntent) {
        super.onActivityResult(requestCode, resultCode, responseIntent);
        // RC_SIGN_IN is the request code passed to resolveConnectionFailure below; the two must
        // stay equal or the result of the sign-in resolution is ignored.
        if (requestCode == Constant.RC_SIGN_IN) {
            mSignInClicked = false;
            // If the error resolution was not successful we should not resolve further.
            mResolvingConnectionFailure = false;
            // On success the client connects again so the resolved sign-in can be used; any other
            // result shows the generic sign-in error.
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                SolrovexGameUtils.showActivityResultError(this,
                        requestCode, resultCode, R.string.signin_other_error);
            }
        }
    }

    /**
     * Reads and consumes the one-time force flag. It is reset before the tutorial launches, so the
     * forced tutorial appears once, and PARAM_FORCE makes it hide its back button.
     */
    private void checkTutorial() {
        // Check tutorial
        mSkipLeaderBoardOnTutorial = mPreferences.isForceShowTutorial();
        if (mSkipLeaderBoardOnTutorial) {
            mPreferences.setForceShowTutorial(false);
            Intent intent = new Intent(SelectWordActivity.this,
                    TutorialActivity.class);
            intent.putExtra(TutorialActivity.PARAM_FORCE, true);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * An ad is requested immediately and again after each close, so one is loading ahead of the
     * next showing.
     */
    private void initInterstitialAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_screen_ad_unit_id));
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                startActivityForResult(mDrawIntent, 0);
            }
        });
    }

    /**
     * Issues the word request and turns spinners on; the callback turns them off on both success
     * and error. On error the dialog either retries through this same method or finishes the
     * activity.
     */
    private void generateWords() {
        mRequester.generateWord(mSenderId, null,
                new RequestCallbackHelper(this) {

                    @Override
                    public void onCompleted(GameRequests.Error error, Object data) {
                        showLoadingWords(false);
                        if (error == null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<WordEntity> words = (ArrayList<WordEntity>) data;
                            onReceivedWords(words);
                        } else {
                            DialogFactory.createErrorDialog(
                                    SelectWordActivity.this, error,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            generateWords();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                });
        showLoadingWords(true);
    }

    /**
     * Disabling refresh while loading means a second request cannot be started from the toolbar
     * until a response arrives.
     */
    private void showLoadingWords(boolean isShow) {
        mOneStarContainer.setShowProgressBar(isShow);
        mTwoStarContainer.setShowProgressBar(isShow);
        mThreeStarContainer.setShowProgressBar(isShow);
        mRefreshButton.setEnabled(!isShow);
    }

    /**
     * The run counter is stored modulo 5 and the prompt shows when it reads 0. For example, stored
     * values 0, 1, 2, 3, 4 across five calls produce one prompt and then wrap to 0. Rating, or the
     * third choice, stops all prompts; the second choice does nothing, so the user is asked again
     * five calls later.
     */
    private void checkAppRated() {
        final Preferences preferences = Preferences.getInstance();
        if (!preferences.isAppRated()) {
            int runCount = preferences.getRunCount();
            if (runCount % 5 == 0) {
                DialogFactory.createRateDialog(this,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                preferences.setAppRated(true);
                                Util.openMarket(SelectWordActivity.this);

                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                preferences.setAppRated(true);
                            }
                        }).show();
            }
            // The modulo keeps the stored count in the range 0 to 4.
            preferences.setRunCount((runCount + 1) % 5);
        }
    }

    @Override
    public void onClick(View v) {
        // onReceivedWords fills at least three words; until the words arrive a star does nothing.
        if (mWords.isEmpty()) {
            return;
        }
        WordEntity word = null;
        // Star ids map to indices 0 to 2 of the sorted list, so one star always gets the easiest
        // word.
        switch (v.getId()) {
            case R.id.oneStar:
                word = mWords.get(0);
                break;
            case R.id.twoStar:
                word = mWords.get(1);
                break;
            case R.id.threeStar:
                word = mWords.get(2);
                break;
        }
        // Stored in the field rather than a local so the ad listener can start the same request
        // later.
        mDrawIntent = new Intent(this, DrawingActivity.class);
        mDrawIntent.putExtra(Constant.PARAM_WORD,
                word);
        mDrawIntent.putExtra(Constant.PARAM_SENDER_ID,
                mSenderId);
        mDrawIntent.putExtra(Constant.PARAM_RECIPIENT_ID,
                mRecipientId);
        startActivityForResult(mDrawIntent, 0);
    }

    /**
     * Dispatches toolbar taps by view id. When the Games client is not connected, a rank tap marks
     * sign-in as user-requested and lifts the tutorial block, so the next failure may start a
     * resolution. A successful connection does not open the leaderboard by itself; onConnected
     * only resets the failure count.
     */
    public void onToolBarButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.rankButton:
                if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(
                            Games.Leaderboards.getLeaderboardIntent(
                                    mGoogleApiClient,
                                    getString(R.string.leader_board_high_score)),
                            Constant.RC_LEADER_BOARD);
                } else {
                    mSignInClicked = true;
                    mSkipLeaderBoardOnTutorial = false;
                    mGoogleApiClient.connect();
                }
                break;
            case R.id.friendsButton:
                Intent intent = new Intent(this, ScoreActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.tutorialButton:
                Intent tutorialIntent = new Intent(SelectWordActivity.this,
                        TutorialActivity.class);
                startActivityForResult(tutorialIntent, 0);
                break;
            case R.id.refreshButton:
                generateWords();
                break;
            case R.id.backButton:
                finish();
                break;
        }
    }

    private void onReceivedWords(ArrayList<WordEntity> words) {
        mWords.clear();
        mWords.addAll(words);
        // Subtracting difficulties orders them ascending; difficulties 3, 1, 2 become 1, 2, 3,
        // which then fill the one-, two- and three-star slots.
        Collections.sort(mWords, new Comparator<WordEntity>() {
            @Override
            public int compare(WordEntity lhs, WordEntity rhs) {
                return lhs.getDifficulty() - rhs.getDifficulty();
            }
        });
        mOneStarText.setText(mWords.get(0).getWord());
        mTwoStarText.setText(mWords.get(1).getWord());
        mThreeStarText.setText(mWords.get(2).getWord());
    }

    /**
     * Builds a request that registers one test device, then starts loading; the ad becomes
     * showable only after this load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E78E438D822F74F3DE32EDC2CC89754B").build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void initLeaderBoard() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        // A successful connection resets the stored count of consecutive failures.
                        mPreferences.setLoginPlayFailedCount(0);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // On suspension the client reconnects at once.
                        mGoogleApiClient.connect();
                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Every failure increments the stored count, even when no resolution is
                        // attempted.
                        mPreferences.setLoginPlayFailedCount(mPreferences.getLoginPlayFailedCount() + 1);
                        // A resolution starts only when none is running, the tutorial is not
                        // forced, and either a rank tap or the auto flag allows it. For example,
                        // if auto-login is off and nothing was tapped, only the count changes.
                        if (!mResolvingConnectionFailure && !mSkipLeaderBoardOnTutorial) {
                            if (mSignInClicked || mAutoStartSignInFlow) {
                                // Clearing both triggers means at most one resolution starts per
                                // rank tap or per onStart auto attempt.
                                mAutoStartSignInFlow = false;
                                mSignInClicked = false;
                                mResolvingConnectionFailure = true;

                                // Attempt to resolve the connection failure; on failure a generic
                                // sign-in error is shown.
                                if (!SolrovexGameUtils.resolveConnectionFailure(SelectWordActivity.this,
                                        mGoogleApiClient, connectionResult,
                                        Constant.RC_SIGN_IN, R.string.signin_other_error)) {
                                    // If no resolution could start, the flag is cleared so a later
                                    // failure may try again.
                                    mResolvingConnectionFailure = false;
                                }
                            }
                        }
                    }
                }).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so a preference change takes effect the next time the screen
        // becomes visible.
        mAutoStartSignInFlow = mPreferences.shouldAutoLoginPlay();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is disconnected only when it is connected.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
}
