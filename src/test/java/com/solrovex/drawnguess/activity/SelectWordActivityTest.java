/*
 * Robolectric tests for the word-choice screen, each reached from MainActivity and talking to the
 * stub GameServer that setUp starts before every test. The start helper returns only once the
 * three-star text is filled, which marks the words as loaded, so a test begins with words on
 * screen unless it stops the server first. Tests share the Preferences singleton and
 * ShadowDialog's record of dialogs, so most of them first turn off the forced tutorial, and some
 * reset the dialog record partway through.
 */
package com.solrovex.drawnguess.activity;

import static com.solrovex.drawnguess.TestSupport.awaitDialog;
import static com.solrovex.drawnguess.TestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.solrovex.drawnguess.Constant;
import com.solrovex.drawnguess.Preferences;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.TestSupport;
import com.solrovex.drawnguess.entity.WordEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SelectWordActivityTest {
    /**
     * The first test never sets the forced-tutorial flag yet expects the tutorial, so it relies on
     * the value this shared instance starts with.
     */
    private final Preferences mPreferences = Preferences.getInstance();

    @Before
    public void setUp() throws Exception {
        // Tests that stop the server start it again themselves (one in a finally block), so the
        // next test still finds it running.
        TestSupport.startServer();
    }

    /**
     * Launches through MainActivity rather than building SelectWordActivity directly, then blocks
     * until the words have loaded.
     */
    private SelectWordActivity start(Intent intent) throws Exception {
        return awaitWords(TestSupport.<SelectWordActivity>startFromMain(intent));
    }

    private static SelectWordActivity awaitWords(final SelectWordActivity activity) throws Exception {
        // A non-empty three-star text is the only sign of loaded words; callers that reload must
        // clear this text first, or the wait passes at once on the old words.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.threeStarText).length() > 0;
            }
        });
        return activity;
    }

    private static String text(SelectWordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void starsStartDrawingWithTheirWordAfterTheForcedTutorial() throws Exception {
        // The second argument lists the participants, and the asserts below expect the first,
        // 100001, as sender and the second, 100002, as recipient.
        SelectWordActivity activity = start(TestSupport.messengerIntent(null, "100001,100002"));
        Intent tutorial = awaitStarted(activity);
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra(TutorialActivity.PARAM_FORCE, false));

        int[] stars = {R.id.oneStar, R.id.twoStar, R.id.threeStar};
        int[] texts = {R.id.oneStarText, R.id.twoStarText, R.id.threeStarText};
        // Star i+1 must start DrawingActivity with difficulty i+1 and the word shown beside that
        // star; for example, i = 0 checks oneStar, oneStarText and difficulty 1.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(stars[i]).performClick();
            Intent draw = shadowOf(activity).getNextStartedActivity();
            assertEquals(DrawingActivity.class.getName(), draw.getComponent().getClassName());
            WordEntity word = (WordEntity) draw.getSerializableExtra("word");
            assertEquals(i + 1, word.getDifficulty());
            assertEquals(text(activity, texts[i]), word.getWord());
            assertEquals("100001", draw.getStringExtra("sender_id"));
            assertEquals("100002", draw.getStringExtra("recipient_id"));
        }

        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());

        // The next activity a fresh launch starts is the Play sign-in, not the tutorial, so the
        // forced tutorial is expected to appear only once.
        SelectWordActivity second = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(ConnectionResult.ACTION_SIGN_IN, shadowOf(second).getNextStartedActivity().getAction());
    }

    @Test
    public void failedWordsShowRetryAndCancel() throws Exception {
        mPreferences.setForceShowTutorial(false);
        SelectWordActivity activity = start(new Intent(Intent.ACTION_MAIN));
        GameServer.stop();
        // With the server stopped, refreshing must fail and show the network-error dialog; the
        // server is started again before retry is clicked, so the retry can succeed.
        activity.findViewById(R.id.refreshButton).performClick();
        Dialog dialog = awaitDialog();
        GameServer.start();
        assertEquals(activity.getString(R.string.error_network), TestSupport.messageOf(dialog));
        ((TextView) activity.findViewById(R.id.threeStarText)).setText("");
        dialog.findViewById(R.id.positiveButton).performClick();
        awaitWords(activity);

        GameServer.stop();
        // Drops the first error dialog from the record before the second failure is triggered.
        ShadowDialog.reset();
        activity.findViewById(R.id.refreshButton).performClick();
        dialog = awaitDialog();
        GameServer.start();
        // Choosing cancel on the error dialog closes the whole screen.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starsDoNothingUntilTheWordsArrive() throws Exception {
        mPreferences.setForceShowTutorial(false);
        Intent select = awaitStarted(Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get());
        // Stopped before SelectWordActivity is created, so its first load of words fails.
        GameServer.stop();
        final SelectWordActivity activity;
        try {
            activity = TestSupport.launch(select);
            activity.findViewById(R.id.oneStar).performClick();
            TestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // An enabled refresh button is the signal that the failed load has ended.
                    return activity.findViewById(R.id.refreshButton).isEnabled();
                }
            });
        } finally {
            GameServer.start();
        }
        // The server is running again, but nothing reloads the words, so this star still has no
        // word.
        activity.findViewById(R.id.threeStar).performClick();
        // Drains every started Intent; the action-only sign-in Intent has no component, so any
        // Intent naming a class, such as DrawingActivity, fails the test.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void rateDialogEveryFifthRunUntilRated() throws Exception {
        mPreferences.setForceShowTutorial(false);
        // A stored count of 4 leads, on the next run, to a count of 0 and no dialog; the run after
        // that finds 0 and shows the rate dialog.
        mPreferences.setRunCount(4);
        start(new Intent(Intent.ACTION_MAIN));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, mPreferences.getRunCount());

        SelectWordActivity activity = start(new Intent(Intent.ACTION_MAIN));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rateButton).performClick();
        assertTrue(mPreferences.isAppRated());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.solrovex.drawnguess", market.getDataString());

        ShadowDialog.reset();
        // Zero is the count that showed the dialog before, so only the rated flag can keep it
        // hidden now.
        mPreferences.setRunCount(0);
        start(new Intent(Intent.ACTION_MAIN));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void toolbarOpensTutorialAndFriends() throws Exception {
        mPreferences.setForceShowTutorial(false);
        SelectWordActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.tutorialButton).performClick();
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Opened from the toolbar, the tutorial is not forced.
        assertFalse(tutorial.getBooleanExtra(TutorialActivity.PARAM_FORCE, false));
        activity.findViewById(R.id.friendsButton).performClick();
        assertEquals(ScoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankButtonSignsInThenOpensTheLeaderboard() throws Exception {
        mPreferences.setForceShowTutorial(false);
        SelectWordActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // Without a signed-in player the screen asks for Play sign-in under RC_SIGN_IN and counts
        // one failed login.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectionResult.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(Constant.RC_SIGN_IN, signIn.requestCode);
        assertEquals(1, mPreferences.getLoginPlayFailedCount());

        // A cancelled sign-in must show the generic sign-in error dialog.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.signin_other_error),
                TestSupport.messageOf(ShadowDialog.getLatestDialog()));

        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        // The GoogleApiClient stub posts the result of connect() to the main looper, so the looper
        // is idled before checking that the failure count went back to 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mPreferences.getLoginPlayFailedCount());
        activity.findViewById(R.id.rankButton).performClick();
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, board.intent.getAction());
        assertEquals(Constant.RC_LEADER_BOARD, board.requestCode);
    }
}
