package com.solrovex.drawnguess.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.facebook.Profile;

/**
 * Helpers shared by the screens.
 */
public class Util {
    /** Color of the frame that marks a solved picture. */
    private static final int SOLVED_COLOR = 0xFF2E7D32;

    /**
     * @return the Facebook id of the user signed in on this device
     */
    public static String getFacebookId() {
        return Profile.getCurrentProfile().getId();
    }

    /**
     * The picture sent through Messenger: the drawing on white with its difficulty stars in the
     * top left corner; a solved one is framed in green.
     */
    public static Bitmap createSendingImage(Context context, Bitmap drawing, int starImageId,
                                            boolean solved) {
        int width = drawing.getWidth();
        int height = drawing.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White goes in first; otherwise the transparent parts of the drawing would stay
        // transparent in the sent image.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(drawing, 0, 0, null);
        // The margin scales with the shorter side and is at least 4 px. A 300x200 drawing gives
        // max(4, 200/40 = 5) = 5, so the star sits at (10,10) and the frame is 10 px wide.
        int margin = Math.max(4, Math.min(width, height) / 40);
        Bitmap star = BitmapFactory.decodeResource(context.getResources(), starImageId);
        canvas.drawBitmap(star, margin * 2, margin * 2, null);
        if (solved) {
            Paint frame = new Paint();
            frame.setColor(SOLVED_COLOR);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(margin * 2);
            // The stroke is centred on the bitmap's edge, so only half of it (one margin) is
            // visible inside the image.
            canvas.drawRect(0, 0, width, height, frame);
        }
        return result;
    }

    /**
     * Opens this app's page in the store.
     */
    public static void openMarket(Activity activity) {
        // The market scheme needs an app that handles it. With none, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
