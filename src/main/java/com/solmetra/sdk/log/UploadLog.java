/*
 * Holds fixed upload connection settings (host, login, remote path, port 21) and a helper that
 * finds the com.solmetra.mobile folder on external storage.
 */
package com.solmetra.sdk.log;

import android.os.Environment;

import java.io.File;

public class UploadLog {

    private static final String SERVER_URL = "203.0.113.10";
    private static final String LOGIN_NAME = "uploader";
    private static final String LOGIN_PASSWORD = "<LOGIN_PASSWORD>";
    private static final String PATH = "/var/www/html/falut/html/faultlog";
    private static final String DEFAULT_PORT = "21";
    private static final String TAG = "UploadLog";
	private static Object obj= new Object(); 
    public static void  uploadLogFile() {
    }

    private static  File getExternalRoot() {
        // Returns null when that folder does not exist, and also when external storage yields no
        // directory, so callers must check the result for null.
        File path = android.os.Environment.getExternalStorageDirectory();
        if (path != null) {
            path = new File(path, "com.solmetra.mobile");
            if (!path.exists()) {
                return null;
            }
        }
        return path;
    }
}
