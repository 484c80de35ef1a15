/*
 * Draws the current Activity's window into a bitmap, writes it as a PNG in a public Pictures
 * subfolder, and asks the media scanner to index it. IOExceptions from writing reach the caller,
 * and no scan is requested after a failed write.
 */
package com.solmetra.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏
 */
public class ScreenshotUtils {

    /**
     * 截取当前界面存入相册（Pictures/solmetra）
     */
    public static void copytocustompicturelib(Activity activity) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out. With a width or height of 0, createBitmap
        // throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "solmetra");
        dir.mkdirs();
        // The millisecond timestamp in the file name gives each capture its own file instead of
        // overwriting.
        File file = new File(dir, "solmetra_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
