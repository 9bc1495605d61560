/*
 * Robolectric tests open ScoreActivity the way the word choice's friends button does and check its
 * header of stars and bombs and its per-friend rows. System properties choose the Facebook user
 * and inject graph errors. tearDown clears both and restarts the server, since these settings
 * otherwise carry over to later tests in the same JVM. Further cases cover a player with no
 * friends and errors offering retry and cancel.
 */
package com.solrovex.drawnguess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.Preferences;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.TestSupport;
import com.solrovex.drawnguess.entity.GameDto;
import com.solrovex.drawnguess.entity.ScoreEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        Preferences.getInstance().setForceShowTutorial(false);
    }

    @After
    public void tearDown() throws Exception {
        // The properties are JVM-wide, and errorsShowTheirMessageWithRetryAndCancel stops the
        // server, so both are reset here.
        System.clearProperty("facebook.user");
        System.clearProperty("facebook.graph_error");
        GameServer.start();
    }

    /** ScoreActivity as the word choice, opened by MainActivity, starts it. */
    private ScoreActivity start() throws Exception {
        // The launcher path goes through MainActivity to the word choice, where the friends button
        // starts the score screen.
        SelectWordActivity select = TestSupport.startFromMain(new Intent(Intent.ACTION_MAIN));
        select.onToolBarButtonClicked(select.findViewById(R.id.friendsButton));
        Intent next = shadowOf(select).getNextStartedActivity();
        // Started intents are skipped until one names ScoreActivity; a missing component is
        // compared as null, so implicit intents do not throw here.
        while (!ScoreActivity.class.getName().equals(next.getComponent() == null ? null
                : next.getComponent().getClassName())) {
            next = shadowOf(select).getNextStartedActivity();
        }
        return TestSupport.launch(next);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The header counts as loaded once the bomb text is non-empty.
     */
    private static ScoreActivity awaitHeader(final ScoreActivity activity) throws Exception {
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity.getWindow().getDecorView(), R.id.bombText).length() > 0;
            }
        });
        return activity;
    }

    @Test
    public void rowsShowEachFriendsHeadToHeadScore() throws Exception {
        // MainActivity runs once with the Facebook user set to 100002, and the property is cleared
        // again before the game is stored.
        System.setProperty("facebook.user", "100002");
        TestSupport.awaitStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
        System.clearProperty("facebook.user");
        final int gameId = TestSupport.storeGame("100002", "100001");
        final GameDto game = (GameDto) TestSupport.call(new TestSupport.Call() {
            @Override
            public void run(GameRequests.RequestCallback callback) {
                GameRequests.getInstance().getGameInfo(gameId, "100001", callback);
            }
        });
        // Solving the game as 100001 produces the totals and head-to-head score that the screen
        // must show.
        GameDto solved = (GameDto) TestSupport.call(new TestSupport.Call() {
            @Override
            public void run(GameRequests.RequestCallback callback) {
                GameRequests.getInstance().resolveGame(gameId, "100001",
                        game.getGameEntity().getWord(), callback);
            }
        });

        final ListView list = (ListView) awaitHeader(start()).findViewById(R.id.scoreList);
        // The rows load separately from the header, so the test waits for both entries.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("Stars: " + solved.getUserEntity().getPointNumber(),
                text(list.getRootView(), R.id.starText));
        assertEquals("Bombs: " + solved.getUserEntity().getBombNumber(),
                text(list.getRootView(), R.id.bombText));
        // Row 0 is built through the adapter to read its name and "user - opponent" score.
        View bob = list.getAdapter().getView(0, null, list);
        assertEquals("Bob Baker", text(bob, R.id.nameText));
        assertEquals(solved.getResultEntity().getUserScore() + " - "
                + solved.getResultEntity().getOpponentScore(), text(bob, R.id.score));
        // The second entry is the opponent 100003.
        assertEquals("100003", ((ScoreEntity) list.getAdapter().getItem(1)).getOpponentId());
    }

    @Test
    public void playerWithoutFriendsGetsAnEmptyList() throws Exception {
        System.setProperty("facebook.user", "100004");
        ScoreActivity activity = awaitHeader(start());
        ListView list = (ListView) activity.findViewById(R.id.scoreList);
        assertEquals(0, list.getAdapter().getCount());
        // An empty friend list shows no error dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorsShowTheirMessageWithRetryAndCancel() throws Exception {
        // A graph error message is shown word for word in a dialog.
        System.setProperty("facebook.graph_error", "Your session has expired.");
        ScoreActivity activity = start();
        Dialog dialog = TestSupport.awaitDialog();
        assertEquals("Your session has expired.", TestSupport.messageOf(dialog));

        // An empty error string makes the retry fail with the generic network message.
        System.setProperty("facebook.graph_error", "");
        dialog.findViewById(R.id.positiveButton).performClick();
        Dialog network = TestSupport.awaitDialog();
        assertEquals(activity.getString(R.string.error_network), TestSupport.messageOf(network));

        System.clearProperty("facebook.graph_error");
        // With the server stopped, the retry fails again, and cancelling that dialog finishes the
        // activity.
        GameServer.stop();
        network.findViewById(R.id.positiveButton).performClick();
        TestSupport.awaitDialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
