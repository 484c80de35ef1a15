/*
 * Provides a static logging front end over android.util.Log that prefixes each message with the
 * caller's method, file name and line. Each public method checks isDebuggable and captures a fresh
 * stack trace. getMethodNames then copies the caller's frame into the shared static fields, and
 * createLog reads those fields to build the line. Messages go out under the static tag unless an
 * overload supplies its own.
 */
package com.solmetra.sdk.log;

import android.app.Application;

import com.solmetra.sdk.net.status.BaseInfo;

public class Log {

    /**
     * This starts true and init only ever sets it to true, so as written isDebuggable returns true
     * and every call logs whatever BaseInfo.LOG holds.
     */
    private static boolean isDebug = true;

    /**
     * These are written by getMethodNames and read by createLog within the same call, so they hold
     * only the most recent caller.
     */
    static String className;//类名
    static String methodName;//方法名
    static int lineNumber;//行数

    /**
     * 调试标记
     */
    private static String tag = "solmetra";

    private Log() {

    }

    /**
     * 日志输出时的界面排版
     *
     * @return the formatted log line
     */
    private static String createLog(String log) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("methodName : " + methodName);
        buffer.append("(").append(className).append(":").append(lineNumber).append(")---");
        buffer.append("\t" + log);
        return buffer.toString();
    }

    /**
     * The d priority.
     *
     * @param log the log
     */
    public static synchronized void d(String log) {
        if (!Log.isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.d(tag, createLog(log));
    }

    /**
     * The e priority.
     *
     * @param log the log
     */
    public static synchronized void e(String log) {
        if (!Log.isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.e(tag, createLog(log));
    }

    /**
     * The e priority.
     *
     * @param tag the tag
     * @param log the log
     */
    public static synchronized void e(String tag, String log) {
        // The tag parameter shadows the static field, so this overload logs under the caller's tag
        // while still adding the caller prefix.
        if (!Log.isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.e(tag, createLog(log));
    }

    /**
     * Get The Current Method Name
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        // Index 0 is the Log method that created the Throwable, so index 1 is the code that called
        // it. Building the Throwable any deeper would point this at the wrong frame.
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    /**
     * The i priority.
     *
     * @param log the log
     */
    public static synchronized void i(String log) {
        if (!Log.isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.i(tag, createLog(log));
    }

    /**
     * The i priority.
     *
     * @param tag the tag
     * @param log the log
     */
    public static synchronized void i(String tag, String log) {
        // As with e(tag, log), the tag parameter shadows the static field here.
        if (!Log.isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.i(tag, createLog(log));
    }

    /**
     * Enables debug output and resets the tag.
     *
     * @param app the application
     */
    public static void init(Application app) {
        // The app argument is not read; this only restores the default tag and the debug flag.
        isDebug = true;
        tag = "solmetra";
    }

    /**
     * Is debuggable boolean.
     *
     * @return the boolean
     */
    private static boolean isDebuggable() {
        // Output is enabled when either BaseInfo.LOG equals 1 or isDebug is set.
        return BaseInfo.LOG == 1 || isDebug;
    }

    /**
     * The v priority.
     *
     * @param log the log
     */
    public static synchronized void v(String log) {
        if (!Log.isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.v(tag, createLog(log));
    }

    /**
     * The w priority.
     *
     * @param log the log
     */
    public static synchronized void w(String log) {
        if (!Log.isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.w(tag, createLog(log));
    }

    /**
     * The what a terrible failure priority.
     *
     * @param log the log
     */
    public static synchronized void wtf(String log) {
        if (!Log.isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.wtf(tag, createLog(log));
    }

}
