/*
 * Encodes a bitmap as JPEG at the given quality, 0 to 100, into an in-memory byte array. JPEG has
 * no alpha channel, so transparency is lost.
 */
package com.solmetra.sdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FileUtils {

    public static byte[] bitmapBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
