/*
 * Robolectric tests drive DrawingActivity with synthetic touch strokes, direct tool-handler calls
 * and dialog button clicks, against a stub game server and a media store that the test setup
 * registers. setUp walks the real path from a Messenger start through MainActivity and the word
 * choice and keeps the resulting Intent. Each test then builds a fresh activity from that Intent.
 * The tests check the paths the drawing view records, the confirmations before clearing or
 * closing, that tool, colour and size come back in a new instance and that strokes survive
 * recreate, and the send flow that uploads the game and shares a PNG to Messenger.
 */
package com.solrovex.drawnguess.activity;

import static com.solrovex.drawnguess.TestSupport.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.messenger.MessengerUtils;
import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.Preferences;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.TestSupport;
import com.solrovex.drawnguess.entity.GameDto;
import com.solrovex.drawnguess.entity.PathEntity;
import com.solrovex.drawnguess.widget.DrawingView;
import com.solrovex.drawnguess.widget.PaletteButton;
import com.solrovex.drawnguess.widget.ToolBarButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {
    /**
     * Captured once per test in setUp, and every controller() call builds a new DrawingActivity
     * from it, so all activities in a test share the same chosen word and recipients.
     */
    private Intent mDrawIntent;

    /** The Intent with which the word choice, opened by MainActivity, starts the drawing. */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.registerMediaStore();
        Preferences.getInstance().setForceShowTutorial(false);
        // Null metadata with the ids "100001,100002" is a Messenger start with no game to answer,
        // which MainActivity routes to the word choice; 100001 later appears as sender_id in the
        // share metadata.
        final SelectWordActivity select = TestSupport.startFromMain(
                TestSupport.messengerIntent(null, "100001,100002"));
        // The two-star option's text is empty until the words have loaded, so the click below
        // waits for it to be filled.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) select.findViewById(R.id.twoStarText)).length() > 0;
            }
        });
        // The two-star choice is why sendStoresTheGameAndSharesToMessenger expects the stored
        // game's difficulty to be 2.
        select.findViewById(R.id.twoStar).performClick();
        // Started intents without a component are skipped until the explicit Intent for the
        // drawing screen turns up.
        do {
            mDrawIntent = shadowOf(select).getNextStartedActivity();
        } while (mDrawIntent.getComponent() == null);
    }

    private ActivityController<DrawingActivity> controller() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views have sizes before strokes are dispatched.
        return Robolectric.buildActivity(DrawingActivity.class, mDrawIntent).setup();
    }

    /**
     * Takes x,y pairs: the first pair is sent as ACTION_DOWN, the last as ACTION_UP and any
     * between as ACTION_MOVE, so 6 values give DOWN, MOVE, UP. Callers hold on to the returned
     * list and read strokes added to it later from the same reference.
     */
    private static ArrayList<PathEntity> stroke(DrawingActivity activity, float... xy) {
        DrawingView view = (DrawingView) activity.findViewById(R.id.drawing);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down and event time with meta state 0; only the action and
            // coordinates differ.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
        }
        return view.getPaths();
    }

    private static void tool(DrawingActivity activity, int id) {
        // The activity's toolbar handler is called with the button view directly, without going
        // through a click.
        activity.onToolBarButtonClicked(activity.findViewById(id));
    }

    @Test
    public void strokesTakeTheToolAndUndoKeepsIt() throws Exception {
        DrawingActivity activity = controller().get();
        // Widths are checked against this dimension: the default brush is expected at 5/10 of it
        // (a max of 40 px gives 20), and the eraser at the full value.
        float max = activity.getResources().getDimensionPixelSize(R.dimen.maxBrushSize);
        ArrayList<PathEntity> paths = stroke(activity, 10, 10, 50, 60, 90, 20);
        assertEquals(1, paths.size());
        assertEquals(Color.BLACK, paths.get(0).getColor());
        assertEquals(max * 5 / 10, paths.get(0).getLineWidth(), 0.01);
        assertEquals(3, paths.get(0).getPoints().size());

        // After switching to the eraser, the next stroke is recorded in white at full width as a
        // second entry of the same list.
        tool(activity, R.id.eraseButton);
        stroke(activity, 20, 20, 40, 40);
        assertEquals(Color.WHITE, paths.get(1).getColor());
        assertEquals(max, paths.get(1).getLineWidth(), 0.01);

        // Undo removes only the latest stroke, the eraser one, so one path is left and the view is
        // no longer mid-stroke.
        tool(activity, R.id.undoButton);
        assertEquals(1, paths.size());
        DrawingView view = (DrawingView) activity.findViewById(R.id.drawing);
        assertFalse(view.isDrawing());
    }

    @Test
    public void clearAndCloseAskFirst() throws Exception {
        DrawingActivity activity = controller().get();
        ArrayList<PathEntity> paths = stroke(activity, 10, 10, 50, 60);
        // Clearing asks first: the stroke is still there while the dialog is open and goes only on
        // the positive button.
        tool(activity, R.id.deleteButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_clear), TestSupport.messageOf(dialog));
        assertEquals(1, paths.size());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(paths.isEmpty());

        // Back also asks first, and the activity finishes only after confirmation.
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_close_drawing), TestSupport.messageOf(dialog));
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolColorAndSizeComeBackAndStrokesSurviveRecreate() throws Exception {
        DrawingActivity activity = controller().get();
        // The palette button at index 2 is picked; its own getColor() is what the stroke later has
        // to match.
        PaletteButton red = (PaletteButton) ((LinearLayout) activity.findViewById(R.id.paletteContainer)).getChildAt(2);
        red.performClick();
        tool(activity, R.id.lineWidthButton);
        ((SeekBar) activity.findViewById(R.id.pointSizeSeekBar)).setProgress(2);

        // A second activity built from the same Intent must show the line-width tool and the
        // index-2 colour already checked, so both choices outlive the first instance.
        ActivityController<DrawingActivity> controller = controller();
        activity = controller.get();
        assertTrue(((ToolBarButton) activity.findViewById(R.id.lineWidthButton)).isChecked());
        assertTrue(((PaletteButton) ((LinearLayout) activity.findViewById(R.id.paletteContainer)).getChildAt(2)).isChecked());
        stroke(activity, 5, 5, 25, 25);
        // recreate() rebuilds the activity, and the drawn stroke with its colour and width must
        // come back in the new view.
        activity = controller.recreate().get();
        ArrayList<PathEntity> paths = ((DrawingView) activity.findViewById(R.id.drawing)).getPaths();
        assertEquals(1, paths.size());
        assertEquals(red.getColor(), paths.get(0).getColor());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.maxBrushSize) * 3 / 10f,
                paths.get(0).getLineWidth(), 0.01);
    }

    @Test
    public void onlyEraserStrokesIsAnEmptyPicture() throws Exception {
        DrawingActivity activity = controller().get();
        // A picture made only of eraser strokes counts as empty, and pressing done shows the
        // empty-image error.
        tool(activity, R.id.eraseButton);
        stroke(activity, 10, 10, 50, 60);
        tool(activity, R.id.doneButton);
        assertEquals(activity.getString(R.string.error_send_empty_image),
                TestSupport.messageOf(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void sendStoresTheGameAndSharesToMessenger() throws Exception {
        DrawingActivity activity = controller().get();
        // Two strokes are drawn, which is why the stored image JSON must list two paths.
        stroke(activity, 10, 10, 50, 60, 120, 80);
        stroke(activity, 30, 30, 60, 90);
        tool(activity, R.id.doneButton);
        Dialog send = ShadowDialog.getLatestDialog();
        // Confirming sends the game; the upload finishes asynchronously, so the share Intent is
        // awaited and not read at once.
        send.findViewById(R.id.positiveButton).performClick();
        Intent share = TestSupport.awaitStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(MessengerUtils.PACKAGE_NAME, share.getPackage());
        assertEquals("image/png", share.getType());
        assertEquals("content", share.getData().getScheme());
        // The metadata names the sender 100001 and the new game id, which the test then uses to
        // fetch the game as recipient 100002.
        JSONObject metadata = new JSONObject(share.getStringExtra(MessengerUtils.EXTRA_METADATA));
        assertEquals("100001", metadata.getString("sender_id"));
        assertFalse(send.isShowing());

        final int gameId = metadata.getInt("game_id");
        GameDto game = (GameDto) TestSupport.call(new TestSupport.Call() {
            @Override
            public void run(GameRequests.RequestCallback callback) {
                GameRequests.getInstance().getGameInfo(gameId, "100002", callback);
            }
        });
        // The stored image records the drawing view's size in pixels together with its paths.
        JSONObject image = game.getGameEntity().getImageJson();
        DrawingView view = (DrawingView) activity.findViewById(R.id.drawing);
        assertEquals(2, image.getJSONArray("paths").length());
        assertEquals(view.getWidth(), image.getInt("pic_width"));
        assertEquals(view.getHeight(), image.getInt("pic_height"));
        assertEquals(2, game.getGameEntity().getDifficulty());
    }

    @Test
    public void pictureTheMediaStoreRefusesIsNotShared() throws Exception {
        // With the media store refusing inserts, the picture cannot be saved for sharing, and an
        // error dialog is expected instead of a share.
        TestSupport.refuseMediaStore();
        DrawingActivity activity = controller().get();
        stroke(activity, 10, 10, 50, 60);
        tool(activity, R.id.doneButton);
        Dialog send = ShadowDialog.getLatestDialog();
        send.findViewById(R.id.positiveButton).performClick();
        // awaitDialog can return the send dialog again, so it is called until a different dialog
        // appears.
        Dialog error = awaitDialog();
        while (error == send) {
            error = awaitDialog();
        }
        assertEquals(activity.getString(R.string.error_save_image), TestSupport.messageOf(error));
    }

    @Test
    public void failedUploadKeepsTheSendDialog() throws Exception {
        DrawingActivity activity = controller().get();
        stroke(activity, 10, 10, 50, 60);
        tool(activity, R.id.doneButton);
        Dialog send = ShadowDialog.getLatestDialog();
        // The server is stopped after the send dialog is open, so only the upload fails. The
        // finally block restarts it even when waiting throws, which keeps the server up for other
        // tests.
        GameServer.stop();
        send.findViewById(R.id.positiveButton).performClick();
        Dialog error;
        try {
            error = awaitDialog();
            while (error == send) {
                error = awaitDialog();
            }
        } finally {
            GameServer.start();
        }
        assertEquals(activity.getString(R.string.error_network), TestSupport.messageOf(error));
        // After the network error the send dialog is still showing, so the user can confirm again.
        assertTrue(send.isShowing());
    }
}
