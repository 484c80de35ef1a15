/*
 * Reads and deletes a crash record stored as crash_log.ini in a per-app folder under external
 * storage, built from the storage root, /solmetra/ and the package name. Both methods build the same
 * path, so they always touch the same file. Both return without doing anything else when external
 * storage is not mounted.
 */
package com.solmetra.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 异常处理信息   工具类
 */
public class CrashHandlerInfoUtils {

    /**
     * Appended directly to the folder path, so it keeps its leading slash.
     */
    public static final String CrashHandlerInfoName = "/crash_log.ini";

    /**
     * 获得异常详细信息
     * @param context
     */
    public static String getCrashHandlerInfo(Context context) {
        // Every path that cannot read the file returns null: unmounted storage, a missing folder,
        // a missing file or a read error.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String lFileDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmetra/" + context.getPackageName() ;
            File lFileDir = new File(lFileDirPath);
            File lCrashHandlerInfoFile = new File(lFileDirPath + CrashHandlerInfoName);
            if (!lFileDir.exists()) {
                // The folder is created here as a side effect; a newly created folder holds no
                // file, so null is returned.
                lFileDir.mkdirs();
                return null;
            } else {
                if (!lCrashHandlerInfoFile.exists()) {
                    return null;
                }
                try {
                    BufferedReader lBufferedReader = new BufferedReader(new FileReader(lCrashHandlerInfoFile));
                    StringBuffer lStringBuffer = new StringBuffer();
                    String lString;
                    while ((lString = lBufferedReader.readLine()) != null) {
                        // readLine strips line endings and none are added back, so a file with
                        // lines "a" and "b" comes back as "ab".
                        lStringBuffer.append(lString);
                    }
                    String lCrashInfo = lStringBuffer.toString();
                    lBufferedReader.close();

                    return lCrashInfo;

                } catch (Exception e) {
                    Log.e("solmetra",e.getMessage().toString());
                    Log.e("solmetra","crash_log.ini is exception");
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * 删掉 详细信息
     * @param context
     */
    public static void delCrashHandlerInfo(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String lFileDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmetra/" + context.getPackageName() ;
            File lFileDir = new File(lFileDirPath);
            File lCrashHandlerInfoFile = new File(lFileDirPath + CrashHandlerInfoName);
            if (!lFileDir.exists()) {
                return;
            } else {
                if (lCrashHandlerInfoFile.exists()) {
                    lCrashHandlerInfoFile.delete();
                }
            }
        }
    }

}
