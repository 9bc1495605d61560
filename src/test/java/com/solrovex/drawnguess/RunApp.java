/*
 * Drives the app's screens by hand. MainActivity is built first; then the loop lets the main
 * looper run, prints the current screen, and takes the one Intent that screen started. It builds
 * the activity named by that Intent, and so on, until no Intent is started or one names no
 * component. Only the first Intent started by each screen is followed. A game server that is
 * already running is used when a new one cannot be started.
 */
package com.solrovex.drawnguess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovex.drawnguess.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import stubs.server.GameServer;

/**
 * Starts the program as Android does: MainActivity from the launcher, or from Messenger with the
 * metadata given as -Dmetadata. Each Intent the app starts is followed by building that activity,
 * and each screen reached is printed with its text. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        try {
            // An IOException from start is taken to mean that a server already listens on
            // GameServer.PORT.
            GameServer.start();
        } catch (IOException e) {
            System.out.println("Using the game server already running on port " + GameServer.PORT);
        }
        // Provides a media store provider for the screens that save an image.
        TestSupport.registerMediaStore();
        String metadata = System.getProperty("metadata");
        Intent intent = metadata == null ? new Intent(Intent.ACTION_MAIN)
                : TestSupport.messengerIntent(metadata, "100001,100002");
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        while (activity != null) {
            settle();
            print(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                activity = null;
            } else if (next.getComponent() == null) {
                System.out.println("-> leaves the app: " + next);
                activity = null;
            } else {
                activity = TestSupport.launch(next);
            }
        }
    }

    private static void settle() throws InterruptedException {
        // 100 idle passes with 20 ms pauses give server answers about two seconds to arrive. An
        // answer that comes later is missed, and the screen prints before it.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView());
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
