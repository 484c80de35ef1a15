/*
 * Writes a bitmap as a lossless PNG under the external storage root and returns its absolute path,
 * or null when writing fails. Optionally asks the media scanner to index it.
 */
package com.solmetra.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到 SD 卡
 */
public class SDCardUtil {

    /**
     * 保存为 /solmetra/img/name.png，返回文件路径，失败返回 null
     *
     * @param toAlbum 是否通知媒体库（加入相册）
     */
    public static String saveBitmap(String name, Bitmap bitmap, Context context, boolean toAlbum) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmetra/img");
        // The result of mkdirs is ignored. If the folder cannot be made, opening the stream throws
        // FileNotFoundException, which is caught below and yields null.
        dir.mkdirs();
        // The same name always maps to the same file, so saving again overwrites the earlier
        // image.
        File file = new File(dir, name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("solmetra", "saveBitmap: " + e.getMessage());
            return null;
        }
        if (toAlbum) {
            // The scan is only requested after the file was written and closed without an
            // IOException.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }
}
