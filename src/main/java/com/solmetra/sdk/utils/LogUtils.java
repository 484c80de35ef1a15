package com.solmetra.sdk.utils;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONObject;

/** 
 * if have err, you can init the LogUtils by call follow method.
 * <pre>
 * public class MainActivity extends Activity {
 *   {@code @Override}
 *   public void onCreate(Bundle savedInstanceState) {
 *         LogUtils.init(MainActivity.this.getApplication());
 *         LogUtils.d("now log is open...yeah~!!!");
 *         setContentView(R.layout.activity_main);
 *   }
 * } 
 * </pre>
 * 
 * and than write Environment.getExternalStorageDirectory().getAbsolutePath()+"/solmetra/log"/LogDebug.ini
 * <pre>
		UTF-8
		{
  			"tag": "AAAAA",
  			"isLog": true
		}
 * </pre>
 */
public class LogUtils {

	/**
	 * the tag. default is "solmetra".
	 */
	private static String tag = "solmetra";
	/**
	 * the method name.
	 */
	static String methodName;
	/**
	 * the line number.
	 */
	static int lineNumber;
	/**
	 * the class name.
	 */
	static String className;
	/**
	 * if the boolean is true, the LogUtils will work.
	 */
	private static boolean isLog=false;

	/**
	 * suppress the default constructor for noninstantiability.
	 */
	private LogUtils() {
	}

	/**
	 * create the message to log.
	 * @param log
	 * @return
	 */
	private static String createLog(String log) {

		StringBuffer buffer = new StringBuffer();
		buffer.append(methodName).append("(").append(className).append(":")
				.append(lineNumber).append(")").append(log);

		return buffer.toString();
	}

	/**
	 * the log of debug.
	 * @param message
	 */
	public static synchronized void d(String message) {
		if (!isDebuggable())
			return;
		// Throwable instance must be created before any methods
		getMethodNames(new Throwable().getStackTrace());
		Log.d(tag, createLog(message));
	}

	/**
	 * the log of error.
	 * @param message
	 */
	public static synchronized void e(String message) {
		if (!isDebuggable())
			return;
		// Throwable instance must be created before any methods
		getMethodNames(new Throwable().getStackTrace());
		Log.e(tag, createLog(message));
	}

	/**
	 * get method names.
	 * @param sElements
	 */
	private static void getMethodNames(StackTraceElement[] sElements) {
		className = sElements[1].getFileName();
		methodName = sElements[1].getMethodName();
		lineNumber = sElements[1].getLineNumber();
	}

	/**
	 * the log of information.
	 * @param message
	 */
	public static synchronized void i(String message) {
		if (!isDebuggable())
			return;
		// Throwable instance must be created before any methods
		getMethodNames(new Throwable().getStackTrace());
		Log.i(tag, createLog(message));
	}

	/**
	 * init LogUtils.
	 * @param app
	 */
	public static void init(Application app){
		String s = "{\"tag\": \"solmetra\",\"isLog\": true}";
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				Log.e("solmetra", "now to write err to sdcard");
				String source = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmetra/log";
				File path = new File(source);
				File file = new File(source + "/LogDebug.ini");

				if (!path.exists()) {
					path.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
		            FileOutputStream f = new FileOutputStream(file);
		            f.write(s.getBytes());
		            f.close();
				}else{
		            BufferedReader br = new BufferedReader(new FileReader(file));
		            StringBuffer sb = new StringBuffer();
		            String line=null;
		            while((line=br.readLine())!=null){
		                sb.append(line);
		            }
		            String infoJSON = sb.toString();
		            br.close();
		            
					JSONObject jsonObject = new JSONObject(infoJSON);

					if(!TextUtils.isEmpty(jsonObject.getString("tag"))){
						isLog = jsonObject.getBoolean("isLog");
						tag = jsonObject.getString("tag");
					}
				}
	            
			} else {

				Log.e("solmetra", "LogDebug.ini can not to write err to sdcard");
			}
		} catch (Exception e) {
			Log.e("solmetra", "an error occured while writing LogDebug.ini...", e);
		}
	}
	
	/**
	 * is open log.
	 * @return
	 */
	private static boolean isDebuggable() {
		return isLog;
	}

	/**
	 * the log of verbose.
	 * @param message
	 */
	public static synchronized void v(String message) {
		if (!isDebuggable())
			return;

		// Throwable instance must be created before any methods
		getMethodNames(new Throwable().getStackTrace());
		Log.v(tag, createLog(message));
	}

	/**
	 * the log of warning.
	 * @param message
	 */
	public static synchronized void w(String message) {
		if (!isDebuggable())
			return;

		// Throwable instance must be created before any methods
		getMethodNames(new Throwable().getStackTrace());
		Log.w(tag, createLog(message));
	}

	/**
	 * write what you like.
	 * @param message
	 */
	public static synchronized void wtf(String message) {
		if (!isDebuggable())
			return;

		// Throwable instance must be created before any methods
		getMethodNames(new Throwable().getStackTrace());
		Log.wtf(tag, createLog(message));
	}
}
