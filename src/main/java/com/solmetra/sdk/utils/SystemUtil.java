/*
 * Collects device facts for reporting: network kind, OS version and model, brand, CPU details,
 * language, memory, screen size and external storage space. Every method is static and independent
 * and shares no state, so they can be called in any order. Values come from Android system
 * services, Build constants, the Java runtime, or kernel files under /proc and /sys. The
 * file-based readers fall back to "0" or an empty string when reading fails. Byte and kernel
 * counts are integer-divided by 1024 before they are returned.
 */
package com.solmetra.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.solmetra.sdk.log.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Util:获取移动平台相关信息
 */
public class SystemUtil {


    /**
     * 获取手机的网络类型
     *
     * @return 4:wifi, 3:46000/46002/46007, 2:46001, 1:46003, 0:其他
     */
    public static int getNetwordType(Context context) {
        // Wi-Fi is checked first, so any active Wi-Fi connection yields 4 whatever SIM is
        // inserted; only otherwise is the SIM operator code looked at.
        if (isWifi(context)) {
            return 4;
        }
        int iNetworkType = 0;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator is the MCC+MNC code, so "46001" gives 2; any code not listed leaves the
        // default 0.
        String operater = tm.getSimOperator();
        if (operater != null) {
            if (operater.equals("46000") || operater.equals("46002")
                    || operater.equals("46007")) {
                iNetworkType = 3;
            } else if (operater.equals("46001")) {
                iNetworkType = 2;
            } else if (operater.equals("46003")) {
                iNetworkType = 1;
            }
        }
        return iNetworkType;
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the currently active network counts; with no active network the result is false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager
                .TYPE_WIFI));
    }

    /**
     * 手机版本
     *
     * @return
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     *
     * @return
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            // The kernel file is read through a cat child process, and its output is appended in
            // chunks of up to 24 bytes.
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "";
        }
        long freq = 0;

        // The trimmed text is parsed as a long and integer-divided by 1024, so "1800000" becomes
        // "1757"; blank output or a failed read yields "0".
        if (!TextUtils.isEmpty(result.trim())) {
            freq = Long.valueOf(result.trim()) / 1024;
        }
        result = freq + "";
        return result;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String getCpuName() {
        return android.os.Build.HARDWARE;
    }

    public static int getCpuNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCPUInfo() {
        String path = "/proc/cpuinfo";
        String firstLine = "";
        try {
            byte[] bs = new byte[1024];
            // A single read fills at most 1024 bytes, so the start of /proc/cpuinfo is returned
            // rather than just its first line; on an I/O error the result stays empty.
            RandomAccessFile reader = new RandomAccessFile(path, "r");
            reader.read(bs);
            reader.close();
            String ret = new String(bs);
            // Bytes the read did not fill stay zero, so cutting at the first NUL character drops
            // the unused tail of the buffer.
            int index = ret.indexOf(0);
            if (index != -1) {
                firstLine = ret.substring(0, index);
            } else {
                firstLine = ret;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return firstLine;
    }


    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getMemory(Context context) {
        String mem = "0";
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(localFileReader, 8192);
            // The first line of /proc/meminfo is the MemTotal entry, such as "MemTotal: 3882124
            // kB"; splitting on whitespace gives "MemTotal:", "3882124" and "kB", and token 1 is
            // returned.
            String memTotalLine = bufferedReader.readLine();
            String[] strings = memTotalLine.split("\\s+");
            for (int i = 0; i < strings.length; i++) {
                // Each token is logged with the whole line as the tag.
                Log.i(memTotalLine, (strings[i] + "\t"));
            }
            Integer.valueOf(strings[1]).intValue();
            bufferedReader.close();
            return strings[1];
        } catch (IOException ex) {
            // 读取失败时返回 "0"
        }
        return mem;
    }

    public static String getAvailMemory(Context context) {// 获取android当前可用内存大小

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // The activity manager fills mi in place; availMem is in bytes and is integer-divided to
        // kilobytes before being turned into a string.
        am.getMemoryInfo(mi);

        return (mi.availMem / 1024) + "";
    }

    /**
     * 获取手机屏幕大小
     *
     * @param activity
     * @return String 样式： XXX x XXX
     */
    public static String getPhoneDisplay(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the activity's default display and are joined without spaces, giving
        // for example "1080x1920".
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth + "x" + screenHeight;
    }

    /**
     * 获取磁盘总大小
     *
     * @return
     */
    public static long getDiskTotalSize() {
        // Both disk methods measure the file system of the external storage directory, and StatFs
        // byte counts are integer-divided by 1024 to give kilobytes.
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return sf.getTotalBytes() / 1024;
    }

    /**
     * 获取磁盘可用大小
     *
     * @return
     */
    public static long getDiskAvailableSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available bytes are those usable by apps, which can be fewer than the free bytes.
        return sf.getAvailableBytes() / 1024;
    }

}
