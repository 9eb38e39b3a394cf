/*
 * Small view and screen helpers: they report the orientation, convert dp to pixels, set margins
 * and save a screenshot of an activity's window as a PNG.
 */
package com.nortevan.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getPixelsFromDp(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged; requestLayout makes the
        // new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Draws the window into a bitmap and saves it as a PNG in the pictures folder; false when the
     * window is not laid out yet or the file cannot be written.
     */
    public static boolean getAndSaveCurrentImage(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            // A window that is not laid out has a width or height of 0, so createBitmap throws and
            // the method returns false.
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // fails and the method returns false.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The millisecond timestamp in the name keeps successive shots apart.
            FileOutputStream out = new FileOutputStream(new File(dir, "goat_" + System.currentTimeMillis() + ".png"));
            try {
                // PNG is lossless, so the quality of 100 has no effect; the stream is closed
                // whether compress succeeds or not.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
