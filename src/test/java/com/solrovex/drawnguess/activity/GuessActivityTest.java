/*
 * Robolectric tests open GuessActivity the way MainActivity does for a Messenger reply to a game
 * that setUp stores on the stub server, sent from 100002 to 100001. Helpers read the word tokens
 * from the game_data extra, collect TokenCells from the row containers, and tap pool tiles by
 * letter. The tests cover the replayed drawing, filling and emptying slots, wrong and right
 * guesses with scoring and the Messenger answer, a refused media store, bombs, the Facebook share
 * and the confirmation before closing.
 */
package com.solrovex.drawnguess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.facebook.messenger.MessengerUtils;
import com.facebook.share.widget.ShareDialog;
import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.TestSupport;
import com.solrovex.drawnguess.entity.GameDto;
import com.solrovex.drawnguess.widget.TokenCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GuessActivityTest {
    /**
     * Id of the game stored in setUp; gameWithoutPictureStillOpens replaces it before calling
     * start().
     */
    private int mGameId;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.registerMediaStore();
        mGameId = TestSupport.storeGame("100002", "100001");
    }

    /** GuessActivity as MainActivity opens it for Messenger's reply to the stored game. */
    private GuessActivity start() throws Exception {
        // The metadata names 100002 as sender together with the stored game id, which makes
        // MainActivity open the guess screen for that game.
        String metadata = "{\"sender_id\":\"100002\",\"game_id\":" + mGameId + "}";
        return TestSupport.startFromMain(TestSupport.messengerIntent(metadata, "100001,100002"));
    }

    private static List<String> tokens(GuessActivity activity) {
        // The word's tokens come from the GameDto the activity was started with, not from what the
        // screen shows.
        return ((GameDto) activity.getIntent().getSerializableExtra("game_data")).getGameEntity().getTokens();
    }

    /**
     * Each container holds rows of TokenCells; they are flattened row by row in on-screen order.
     */
    private static List<TokenCell> cells(GuessActivity activity, int containerId) {
        List<TokenCell> cells = new ArrayList<>();
        ViewGroup rows = (ViewGroup) activity.findViewById(containerId);
        for (int row = 0; row < rows.getChildCount(); row++) {
            ViewGroup cellRow = (ViewGroup) rows.getChildAt(row);
            for (int i = 0; i < cellRow.getChildCount(); i++) {
                cells.add((TokenCell) cellRow.getChildAt(i));
            }
        }
        return cells;
    }

    /** Taps, for each letter, a tile of the pool that shows it and is not taken yet. */
    private static void tapLetters(GuessActivity activity, List<String> letters) {
        // Each matched tile is removed from the local list, so a letter that repeats picks a
        // different tile the next time. The loop breaks right after the removal, so the for-each
        // never advances past it. Letters that no tile shows are skipped.
        List<TokenCell> pool = cells(activity, R.id.noiseTokensContainer);
        for (String letter : letters) {
            for (TokenCell cell : pool) {
                if (letter.equals(cell.getToken())) {
                    pool.remove(cell);
                    cell.performClick();
                    break;
                }
            }
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void drawingReplaysAndTilesFillTheSlots() throws Exception {
        GuessActivity activity = start();
        assertEquals("100002", ((ProfilePictureView) activity.findViewById(R.id.playerAvatar)).getProfileId());
        View drawing = activity.findViewById(R.id.drawing);
        // The view is drawn into an ARGB bitmap so that single pixels can be sampled.
        Bitmap shown = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(shown));
        // The stroke crosses the picture's centre, which the fit puts at the view's centre
        assertEquals(0xFFFF0000, shown.getPixel(drawing.getWidth() / 2, drawing.getHeight() / 2));
        // A pixel near the corner must not be the stroke colour, so the picture is not simply
        // filled.
        assertNotEquals(0xFFFF0000, shown.getPixel(2, 2));

        List<String> word = tokens(activity);
        GameDto game = (GameDto) activity.getIntent().getSerializableExtra("game_data");
        // The pool holds one tile per word token plus one per noise entry.
        assertEquals(word.size() + game.getGameEntity().getNoise().size(),
                cells(activity, R.id.noiseTokensContainer).size());
        // Tapping the first letter fills the first slot; tapping that slot empties it to "", which
        // differs from the null that clearing leaves.
        tapLetters(activity, word.subList(0, 1));
        TokenCell first = cells(activity, R.id.wordTokensContainer).get(0);
        assertEquals(word.get(0), first.getToken());
        first.performClick();
        assertEquals("", first.getToken());

        // Clear resets every slot to null.
        activity.onToolBarButtonClicked(activity.findViewById(R.id.clearButton));
        for (TokenCell slot : cells(activity, R.id.wordTokensContainer)) {
            assertEquals(null, slot.getToken());
        }
        // The tokens are tapped in reverse order, which the test expects to be judged incorrect
        // once all slots are full.
        List<String> reversed = new ArrayList<>(word);
        java.util.Collections.reverse(reversed);
        tapLetters(activity, reversed);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guessStatus).getVisibility());
        assertEquals(activity.getString(R.string.guess_incorrect),
                text(activity.getWindow().getDecorView(), R.id.guessStatus));
    }

    @Test
    public void gameWithoutPictureStillOpens() throws Exception {
        mGameId = (Integer) TestSupport.call(new TestSupport.Call() {
            @Override
            public void run(GameRequests.RequestCallback callback) {
                // A game whose image payload is the string "null" is stored; its returned id
                // replaces mGameId before start() reads it.
                GameRequests.getInstance().sendGame("100002", "100001", 100, "null", callback);
            }
        });
        GuessActivity activity = start();
        assertNull(((GameDto) activity.getIntent().getSerializableExtra("game_data")).getGameEntity().getImageJson());
        assertFalse(cells(activity, R.id.noiseTokensContainer).isEmpty());
    }

    @Test
    public void rightGuessScoresAndAnswersMessenger() throws Exception {
        final GuessActivity activity = start();
        // The activity asks for a sign-in on start; answering RESULT_OK and idling the main looper
        // lets it handle that result before guessing begins.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        tapLetters(activity, tokens(activity));
        assertEquals(activity.getString(R.string.guess_correct), text(activity.getWindow().getDecorView(), R.id.guessStatus));
        final Dialog result = TestSupport.awaitDialog();
        assertTrue(text(result.getWindow().getDecorView(), R.id.guestText).contains(
                ((GameDto) activity.getIntent().getSerializableExtra("game_data")).getGameEntity().getWord()));
        // The head-to-head score reads "N - 0".
        assertTrue(text(result.getWindow().getDecorView(), R.id.score).matches("\\d+ - 0"));
        String stars = text(result.getWindow().getDecorView(), R.id.starText);
        assertTrue(stars, stars.endsWith(" + 1"));
        assertTrue(text(result.getWindow().getDecorView(), R.id.bombText).endsWith(" + 1"));
        // The points are the stars before the win plus one, so "4 + 1" gives 5, which must equal
        // the high score stored under the leaderboard key.
        int points = Integer.parseInt(stars.split(" ")[0]) + 1;
        long submitted = activity.getSharedPreferences("play_games", Context.MODE_PRIVATE)
                .getLong(activity.getString(R.string.leader_board_high_score), -1);
        assertEquals(points, submitted);

        // Confirming the result finishes with RESULT_OK and a PNG reply Intent for Messenger.
        result.findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent answer = shadowOf(activity).getResultIntent();
        assertEquals(MessengerUtils.PACKAGE_NAME, answer.getPackage());
        assertEquals("image/png", answer.getType());
        assertNotNull(answer.getData());
    }

    @Test
    public void solvedPictureTheMediaStoreRefusesIsNotSent() throws Exception {
        // With the media store refusing inserts, confirming the result shows the save error and
        // the activity stays open.
        TestSupport.refuseMediaStore();
        GuessActivity activity = start();
        tapLetters(activity, tokens(activity));
        TestSupport.awaitDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(activity.getString(R.string.error_save_image),
                TestSupport.messageOf(ShadowDialog.getLatestDialog()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bombRemovesLettersUntilNoneIsLeft() throws Exception {
        final GuessActivity activity = start();
        // The bomb count shown on screen is the starting point.
        final int bombs = Integer.parseInt(text(activity.getWindow().getDecorView(), R.id.bombNumber));
        int tiles = cells(activity, R.id.noiseTokensContainer).size();
        activity.onToolBarButtonClicked(activity.findViewById(R.id.bombButton));
        // The bomb is spent asynchronously, so the test waits until the counter shows one less,
        // then expects fewer pool tiles.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.parseInt(text(activity.getWindow().getDecorView(), R.id.bombNumber)) == bombs - 1;
            }
        });
        assertTrue(cells(activity, R.id.noiseTokensContainer).size() < tiles);

        // The remaining bombs are used up directly on the server with bombs - 1 crackWord calls; a
        // freshly opened guess screen must then show the bomb button disabled.
        for (int left = bombs - 1; left > 0; left--) {
            TestSupport.call(new TestSupport.Call() {
                @Override
                public void run(GameRequests.RequestCallback callback) {
                    GameRequests.getInstance().crackWord(mGameId, "100001", callback);
                }
            });
        }
        assertFalse(start().findViewById(R.id.bombButton).isEnabled());
    }

    @Test
    public void shareSendsTheScreenToFacebookAndCloseAsksFirst() throws Exception {
        GuessActivity activity = start();
        // The Intent started on opening is discarded so that the next one read is the share.
        shadowOf(activity).getNextStartedActivity();
        activity.onToolBarButtonClicked(activity.findViewById(R.id.facebookButton));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDialog.FACEBOOK_PACKAGE, share.getPackage());
        Bitmap photo = share.getParcelableExtra(ShareDialog.EXTRA_PHOTO);
        // The shared photo is as wide as the screenshot view it is taken from.
        assertEquals(activity.findViewById(R.id.screenshotView).getWidth(), photo.getWidth());

        // Back asks before closing and does not finish on its own.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.confirm_close_guessing),
                TestSupport.messageOf(ShadowDialog.getLatestDialog()));
        assertFalse(activity.isFinishing());
    }
}
