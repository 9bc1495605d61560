package com.solrovex.drawnguess;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.facebook.messenger.MessengerUtils;
import com.solrovex.drawnguess.activity.MainActivity;
import com.solrovex.drawnguess.entity.WordEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.server.GameServer;

/**
 * What the tests and the start example do in Android's, Messenger's and the device's place.
 */
public class TestSupport {
    /**
     * A 300x200 drawing with one stroke of width 8 from (10,20) to (290,180).
     */
    public static final String IMAGE = "{\"pic_width\":300,\"pic_height\":200,\"paths\":[{\"points\":"
            + "[{\"x\":10,\"y\":20},{\"x\":290,\"y\":180}],\"line_width\":8,"
            + "\"color\":{\"r\":1,\"g\":0,\"b\":0}}]}";

    /** Starts the game server stand-in (once per JVM) and clears its switches. */
    public static void startServer() throws IOException {
        GameServer.start();
        GameServer.setMaintenance(false);
        GameServer.setMinimumVersion(GameServer.CURRENT_VERSION);
    }

    /** A request of GameRequests, given the callback. */
    public interface Call {
        void run(GameRequests.RequestCallback callback);
    }

    /** Makes the request, waits for its answer and returns its data. */
    public static Object call(Call call) throws Exception {
        // The slots are error, data and a completion flag. The array lets the anonymous callback
        // write them.
        final Object[] answer = new Object[3];
        call.run(new GameRequests.RequestCallback() {
            @Override
            public void onCompleted(GameRequests.Error error, Object data) {
                answer[0] = error;
                answer[1] = data;
                // The flag is set even when data is null, so await can tell a null answer from no
                // answer yet.
                answer[2] = true;
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public boolean onMaintain(GameRequests.Error error) {
                // Maintenance is declined, so it reaches onCompleted as an error and fails the
                // call.
                return false;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[2] != null;
            }
        });
        if (answer[0] != null) {
            // Any error fails the calling test with the server's message.
            fail(((GameRequests.Error) answer[0]).getErrorMessage());
        }
        return answer[1];
    }

    /** Stores a game drawn by the sender on the server and returns its id. */
    public static int storeGame(final String senderId, final String recipientId) throws Exception {
        final WordEntity word = ((ArrayList<WordEntity>) call(new Call() {
            @Override
            public void run(GameRequests.RequestCallback callback) {
                GameRequests.getInstance().generateWord(senderId, null, callback);
            }
        })).get(0);
        return (Integer) call(new Call() {
            @Override
            public void run(GameRequests.RequestCallback callback) {
                GameRequests.getInstance().sendGame(senderId, recipientId, word.getGameWordId(),
                        IMAGE, callback);
            }
        });
    }

    /** The Intent with which Messenger opens the app from a thread. */
    public static Intent messengerIntent(String metadata, String participants) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // These are the extras MessengerUtils reads to build the thread params.
        intent.putExtra(MessengerUtils.EXTRA_THREAD_TOKEN, "thread-1");
        intent.putExtra(MessengerUtils.EXTRA_METADATA, metadata);
        // Participants are one comma-separated string of ids.
        intent.putExtra(MessengerUtils.EXTRA_PARTICIPANTS, participants);
        return intent;
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The wait is limited to 15 s. The looper is idled on every pass so that posted callbacks
        // run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one and returns that Intent. */
    public static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the Intent off the queue, so each call sees the
                // next one.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Does Android's part: builds, starts and shows the activity that the Intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // Needs an explicit Intent, since an implicit one has no component.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the program with the Intent and returns the screen that MainActivity opens. */
    public static <T extends Activity> T startFromMain(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent next = awaitStarted(main);
        // Skips Intents with no component, such as a store link, until MainActivity starts a
        // screen of the app.
        while (next.getComponent() == null) {
            next = awaitStarted(main);
        }
        return launch(next);
    }

    /** Waits for a dialog to show and returns it. */
    public static Dialog awaitDialog() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    public static String messageOf(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(R.id.messageText);
        assertNotNull(message);
        return message.getText().toString();
    }

    public static void registerMediaStore() {
        // "media" is the authority that MediaStore URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The device's media store when the app may not write to it (no storage permission). */
    public static void refuseMediaStore() {
        Robolectric.setupContentProvider(RefusingMediaStoreProvider.class, "media");
    }

    public static class RefusingMediaStoreProvider extends MediaStoreProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // Throws SecurityException, as a refused write would on a device.
            throw new SecurityException("No permission to write to the media store.");
        }
    }

    /** The device's media store: keeps each inserted image in a temporary file. */
    public static class MediaStoreProvider extends ContentProvider {
        private long mCount;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count up from 1 for each provider instance. The id names the file.
            return ContentUris.withAppendedId(uri, ++mCount);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The same id gives the same file, so a second write replaces the first.
                File file = new File(System.getProperty("java.io.tmpdir"),
                        "media-" + ContentUris.parseId(uri) + ".png");
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // No queries are answered, and callers get null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Every update reports one row changed.
            return 1;
        }
    }
}
