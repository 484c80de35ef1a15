/*
 * Deletes the solmetraGameConfig.ini and solmetraGamePlace.ini files from a folder named after the
 * package, directly under external storage rather than under /solmetra/. Neither method checks
 * whether storage is mounted, and a missing folder or file means nothing is done.
 */
package com.solmetra.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileManagerUtils {

    public static void delLocalAgentId(Context context){
        String fileDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+context.getPackageName();
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+context.getPackageName()+"/solmetraGameConfig.ini";
        File fileDir = new File(fileDirPath);
        File file = new File(filePath);
        if (fileDir.exists()) {
            if (file.exists()) {
                // The delete result is ignored, so callers cannot tell whether the file was
                // removed.
                file.delete();
            }
        }
    }

    public static void delLocalSiteId(Context context){
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+context.getPackageName()+"/solmetraGamePlace.ini";
        String fileDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+context.getPackageName();
        File file = new File(filePath);
        File fileDir = new File(fileDirPath);
        if (fileDir.exists()) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
