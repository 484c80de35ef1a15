/*
 * Writes one timestamped log line, plus an optional stack trace, to any PrintStream, using a
 * shared date format.
 */
package com.solmetra.sdk.log;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class LogHelper.
 */
public class LogHelper {

    private void log() {
    }

    /** Timestamp format for log lines. */
    private static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd kk:mm:ss.SSS");;

    /**
     * Log.
     *
     * @param ps the ps
     * @param priority the priority
     * @param tag the tag
     * @param msg the msg
     * @param tr the tr
     */
    public static synchronized void log(PrintStream ps, String priority, String tag, String msg, Throwable tr) {
        if (ps != null) {
            // The thread name is left-aligned and padded to 10 characters, so main becomes main
            // plus six spaces, then one separator space before priority/tag. A null stream writes
            // nothing.
            ps.println("[" + sdf.format(new Date()) + "] " + String.format("%-10s ", Thread.currentThread().getName())
                    + priority + "/" + tag + " " + msg);
            if (tr != null) {
                tr.printStackTrace(ps);
            }
            ps.flush();
        }
    }

}
