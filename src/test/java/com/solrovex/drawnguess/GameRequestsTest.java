/*
 * Exercises GameRequests against the local game server stub, which is started before each test.
 * The tests use the shared singleton client, except where a client with a broken proxy is needed.
 * Answers arrive asynchronously, so each request gets a Recorder as its callback, and await spins
 * the main looper through TestSupport until the answer lands. The main test plays a whole round:
 * words, sending, fetching, cracking, a wrong guess, a right guess and the head-to-head score. The
 * other tests cover decrypt failure, a server error, a network error and maintenance.
 */
package com.solrovex.drawnguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrovex.drawnguess.Util.GameCipher;
import com.solrovex.drawnguess.Util.Util;
import com.solrovex.drawnguess.entity.GameDto;
import com.solrovex.drawnguess.entity.ScoreEntity;
import com.solrovex.drawnguess.entity.WordEntity;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameRequestsTest {
    private static final String IMAGE = TestSupport.IMAGE;

    private final GameRequests mRequester = GameRequests.getInstance();

    /** Records what a request hands its callback. */
    static class Recorder implements GameRequests.RequestCallback {
        GameRequests.Error error;
        Object data;
        boolean completed;
        boolean maintained;
        /**
         * Stays false unless a test sets it, so by default a maintenance notice is declined.
         */
        boolean handlesMaintenance;

        @Override
        public void onCompleted(GameRequests.Error error, Object data) {
            this.error = error;
            this.data = data;
            completed = true;
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public boolean onMaintain(GameRequests.Error error) {
            this.error = error;
            maintained = true;
            // The return value tells GameRequests whether this callback took the notice. The
            // maintenance test expects a declining callback to get ERROR_MAINTAIN through
            // onCompleted as well.
            return handlesMaintenance;
        }

        Recorder await() throws Exception {
            TestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // && binds tighter than ||, so a maintenance notice ends the wait only when it
                    // is accepted; otherwise the wait lasts until onCompleted.
                    return completed || maintained && handlesMaintenance;
                }
            });
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private int userInfo(int index) throws Exception {
        Recorder info = new Recorder();
        mRequester.getUserInfo(info);
        // Index 0 holds the point total and index 1 the bomb count, as the assertions below use
        // them.
        return ((ArrayList<Integer>) info.await().data).get(index);
    }

    @Test
    public void gameIsSentCrackedResolvedAndScored() throws Exception {
        // The nanoTime suffix gives a new sender on each run, so the score against it starts from
        // nothing even on a long-running server.
        String sender = "sender" + System.nanoTime();
        String me = Util.getFacebookId();
        Recorder words = new Recorder();
        mRequester.generateWord(sender, null, words);
        ArrayList<WordEntity> list = (ArrayList<WordEntity>) words.await().data;
        assertEquals(3, list.size());
        int[] difficulties = new int[3];
        for (WordEntity word : list) {
            // Difficulties run from 1 to 3, and each one is counted in its slot: difficulty 2
            // lands in difficulties[1]. Exactly one word of each difficulty gives {1, 1, 1}.
            difficulties[word.getDifficulty() - 1]++;
        }
        assertEquals(Arrays.toString(new int[]{1, 1, 1}), Arrays.toString(difficulties));
        WordEntity word = list.get(1);

        Recorder sent = new Recorder();
        mRequester.sendGame(sender, me, word.getGameWordId(), IMAGE, sent);
        int gameId = (Integer) sent.await().data;

        Recorder info = new Recorder();
        mRequester.getGameInfo(gameId, me, info);
        GameDto game = (GameDto) info.await().data;
        assertEquals(word.getWord(), game.getGameEntity().getWord());
        // The tokens are expected to be the word split into single characters: "cat".split("")
        // gives [c, a, t].
        assertEquals(Arrays.asList(word.getWord().split("")), game.getGameEntity().getTokens());
        assertEquals(IMAGE, game.getGameEntity().getImageData());
        // There is no result yet, because the recipient has not guessed.
        assertNull(game.getResultEntity());

        // The points are read before any guess, so the rise after the right guess can be checked.
        int points = userInfo(0);
        Recorder cracked = new Recorder();
        mRequester.crackWord(gameId, me, cracked);
        GameDto afterBomb = (GameDto) cracked.await().data;
        // A crack uses one bomb and takes away noise; the test only checks that there is less
        // noise than before, not how much less.
        assertEquals(game.getUserEntity().getBombNumber() - 1, afterBomb.getUserEntity().getBombNumber());
        assertTrue(afterBomb.getGameEntity().getNoise().size() < game.getGameEntity().getNoise().size());

        Recorder wrong = new Recorder();
        mRequester.resolveGame(gameId, me, "WRONG", wrong);
        GameDto wrongGuess = (GameDto) wrong.await().data;
        // A wrong guess gives no success and no bonus but leaves the game open, since the right
        // guess below still succeeds.
        assertFalse(wrongGuess.getResultEntity().getSuccess());
        assertEquals(0, wrongGuess.getResultEntity().getBonusPoint());

        Recorder right = new Recorder();
        mRequester.resolveGame(gameId, me, word.getWord(), right);
        GameDto rightGuess = (GameDto) right.await().data;
        assertTrue(rightGuess.getResultEntity().getSuccess());
        assertEquals(2, rightGuess.getResultEntity().getBonusPoint());
        assertEquals(1, rightGuess.getResultEntity().getBonusBomb());
        assertEquals(1, rightGuess.getResultEntity().getUserScore());
        assertEquals(sender, rightGuess.getResultEntity().getOpponentId());
        // The total rises by the 2 bonus points, and the bombs equal the count after the crack
        // plus the 1 bonus bomb.
        assertEquals(points + 2, userInfo(0));
        assertEquals(afterBomb.getUserEntity().getBombNumber() + 1, userInfo(1));

        Recorder score = new Recorder();
        mRequester.getScore(me, new ArrayList<>(Arrays.asList(sender)), score);
        ScoreEntity entry = ((ArrayList<ScoreEntity>) score.await().data).get(0);
        assertEquals(sender, entry.getOpponentId());
        assertEquals(1, entry.getUserScore());
        assertEquals(0, entry.getOpponentScore());
    }

    @Test(expected = JSONException.class)
    public void dataThatDoesNotDecryptIsAJsonError() throws Exception {
        // The text is valid Base64 but not a ciphertext under the shared key, so the cipher's
        // failure has to surface as JSONException.
        GameCipher.getInstance().decrypt("bm90IGVuY3J5cHRlZA==");
    }

    @Test
    public void serverErrorReachesTheCallback() throws Exception {
        Recorder info = new Recorder();
        // Integer.MAX_VALUE serves as an id with no stored game, so the server's 404 and its
        // message reach the callback with null data.
        mRequester.getGameInfo(Integer.MAX_VALUE, "100001", info);
        assertEquals(404, info.await().error.getErrorCode());
        assertEquals("Game not found.", info.error.getErrorMessage());
        assertNull(info.data);
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        DefaultHttpClient client = new DefaultHttpClient();
        // Requests are routed through a proxy on port 1 of localhost, where the test expects
        // nothing to listen, so they fail before reaching the server.
        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 1));
        Recorder words = new Recorder();
        // A separate GameRequests carries the broken client, so the shared singleton stays usable
        // for the other tests.
        new GameRequests(RuntimeEnvironment.getApplication(), client).generateWord("100001", null, words);
        assertEquals(Constant.ERROR_NETWORK, words.await().error.getErrorCode());
    }

    @Test
    public void maintenanceGoesToOnMaintainUnlessItDeclines() throws Exception {
        // startServer switches maintenance off again before the next test.
        GameServer.setMaintenance(true);
        Recorder handled = new Recorder();
        handled.handlesMaintenance = true;
        mRequester.getUserInfo(handled);
        handled.await();
        assertTrue(handled.maintained);
        // Once onMaintain accepts the notice, onCompleted is not called.
        assertFalse(handled.completed);
        assertEquals(Constant.ERROR_MAINTAIN, handled.error.getErrorCode());

        Recorder declined = new Recorder();
        mRequester.getUserInfo(declined);
        assertEquals(Constant.ERROR_MAINTAIN, declined.await().error.getErrorCode());
        assertTrue(declined.maintained);
    }
}
