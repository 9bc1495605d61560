/*
 * Robolectric tests check where MainActivity sends the user. A launcher start opens the word
 * choice and finishes main. A Messenger start opens the guess screen for the game named in its
 * metadata, or else the word choice set to go back to Messenger. A server minimum version above
 * the current one shows an update prompt that opens the store, and a maintenance flag leads to the
 * maintenance screen.
 */
package com.solrovex.drawnguess.activity;

import static com.solrovex.drawnguess.TestSupport.awaitDialog;
import static com.solrovex.drawnguess.TestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.TestSupport;
import com.solrovex.drawnguess.entity.GameDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private MainActivity start(Intent intent) {
        // Each call builds and sets up a new MainActivity, so one test can try several start
        // Intents.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void launcherStartOpensWordChoice() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        Intent next = awaitStarted(main);
        assertEquals(SelectWordActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(SelectWordActivity.PARAM_BACK_TO_MESSENGER, false));
        // FORWARD_RESULT passes the word choice's result on to main's own caller, which matters
        // because main finishes right away.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void messengerStartOpensTheRepliedGameOrTheWordChoice() throws Exception {
        int gameId = TestSupport.storeGame("100002", "100001");
        String metadata = "{\"sender_id\":\"100002\",\"game_id\":" + gameId + "}";
        Intent guess = awaitStarted(start(TestSupport.messengerIntent(metadata, "100001,100002")));
        assertEquals(GuessActivity.class.getName(), guess.getComponent().getClassName());
        // The guess screen gets the raw metadata string and the game fetched for its id.
        assertEquals(metadata, guess.getStringExtra("metadata"));
        assertEquals(gameId, ((GameDto) guess.getSerializableExtra("game_data")).getGameEntity().getGameId());

        // Without metadata the word choice is opened to go back to Messenger, and its recipient is
        // 100002, the other id from "100001,100002".
        Intent select = awaitStarted(start(TestSupport.messengerIntent(null, "100001,100002")));
        assertEquals(SelectWordActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(select.getBooleanExtra(SelectWordActivity.PARAM_BACK_TO_MESSENGER, false));
        assertEquals("100002", select.getStringExtra(SelectWordActivity.PARAM_RECIPIENT_ID));
    }

    @Test
    public void olderAppIsSentToTheStore() throws Exception {
        // A minimum version one above the current version forces the update prompt.
        GameServer.setMinimumVersion(GameServer.CURRENT_VERSION + 1);
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        Dialog dialog = awaitDialog();
        assertEquals(main.getString(R.string.update_required), TestSupport.messageOf(dialog));
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent market = awaitStarted(main);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.solrovex.drawnguess", market.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void maintenanceOpensTheMaintenanceScreen() throws Exception {
        GameServer.setMaintenance(true);
        Intent next = awaitStarted(start(new Intent(Intent.ACTION_MAIN)));
        // The started Intent is launched so that the maintenance screen's message text can be
        // checked.
        MaintainActivity maintain = TestSupport.launch(next);
        String message = ((TextView) maintain.findViewById(R.id.messageText)).getText().toString();
        assertTrue(message, message.contains("maintenance"));
    }
}
