/*
 * Static helpers cover several areas: reading identifiers from bundled asset .ini files and
 * copying them to external storage, and reading manifest meta-data and package details. Others
 * query device, SIM, network and display state, build form-encoded request strings, delete
 * directory trees and start home or installer intents. The identifier readers share a pattern:
 * take the asset or a default, consult an external-storage copy, and write a value back, with
 * getCid and getCorpsId giving the asset precedence and getAgentId and getSiteId giving an
 * existing external file precedence. Two static fields hold shared state: mLastClickTime for
 * isFastDoubleClick, and ANDROID_ID, which getAndroidId caches and getDeviceParams overwrites.
 * netDialog is the only instance method.
 */
package com.solmetra.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.solmetra.sdk.model.ShareInfoBean;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.net.utilss.json.JsonSerializer;
import com.solmetra.sdk.net.utilss.reflection.ReflectionUtils;
import com.solmetra.sdk.net.utilss.reflection.TypeDiscoverInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonUtils {

	/**
	 * Time in milliseconds of the last click that isFastDoubleClick accepted. It is static, so all
	 * callers share it, and it starts at 0.
	 */
	private static long mLastClickTime;
	private final static String TAG = "CommonUtils";
	

	/**
	 * Shows a modal alert with a single "确定" button that only dismisses it. setCancelable(false)
	 * stops the back key and outside taps from closing it.
	 */
	public void netDialog(Activity activity, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		builder.setCancelable(false);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Returns the asset value when the bundled solmetraGameCid.ini is non-empty and not exactly
	 * "10004", writing it to the external file first. Otherwise it returns what the external file
	 * held, or "" if that file is missing or unreadable.
	 */
	public static String getCid(Context context) {
		String cid = "";

		String src = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/solmetraGameCid.ini";
		File file = new File(src);
		if (file.exists()) {
			try {
				InputStream fileStream = new FileInputStream(file);
				// The buffer is sized by available() and filled by one read call. The bytes are
				// decoded as UTF-8 without trimming, so a trailing newline in the file stays in
				// the id.
				byte[] buffer = new byte[fileStream.available()];
				fileStream.read(buffer);
				fileStream.close();
				cid = new String(buffer, "UTF-8");

			} catch (IOException e) {
				Log.i("CommonUtils", "getAgentId error.");
			}
		}

		AssetManager assetManager = context.getAssets();
		String lastCid = "";
		try {
			InputStream fis = assetManager.open("solmetraGameCid.ini");
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			lastCid = new String(buffer, "UTF-8");

		} catch (IOException e) {

			Log.i("CommonUtils", "getAgentId error.");

		}
		// The write uses getBytes() in the platform default charset while reads decode UTF-8, and
		// these agree for ASCII ids. A failed write is only printed, and the asset value is still
		// returned.
		if (!TextUtils.isEmpty(lastCid) && !"10004".equals(lastCid)) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(lastCid.getBytes());
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return lastCid;
		} else {
			return cid;
		}
	}

	/**
	 * Follows the same flow as getCid, using solmetraGameCorps.ini and "10002" as the asset value
	 * that defers to the external copy.
	 */
	public static String getCorpsId(Context context) {
		String result = "";

		String src = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/solmetraGameCorps.ini";
		File file = new File(src);
		if (file.exists()) {
			try {
				InputStream fileStream = new FileInputStream(file);
				byte[] buffer = new byte[fileStream.available()];
				fileStream.read(buffer);
				fileStream.close();
				result = new String(buffer, "UTF-8");

			} catch (IOException e) {
				Log.i("CommonUtils", "getAgentId error.");
			}
		}

		AssetManager assetManager = context.getAssets();
		String corps = "";
		try {
			InputStream fis = assetManager.open("solmetraGameCorps.ini");
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			corps = new String(buffer, "UTF-8");

		} catch (IOException e) {

			Log.i("CommonUtils", "getAgentId error.");

		}
		if (!TextUtils.isEmpty(corps) && !"10002".equals(corps)) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(corps.getBytes());
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return corps;
		} else {
			return result;
		}
	}

	/**
	 * 获取渠道id
	 */
	public static String getAgentId(Context context) {

		// Used when the asset solmetraGameConfig.ini cannot be opened or read; that failure is
		// swallowed without logging.
		String back = "100000";
		try {
			InputStream fis = context.getAssets()
					.open("solmetraGameConfig.ini");
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			back = new String(buffer, "UTF-8");

		} catch (IOException e) {

		}
		// The external copy lives in a per-package folder, /solmetra/<package name>/, under
		// external storage, not at the storage root as in getCid.
		String dirName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/solmetra/" + context.getPackageName();
		String src = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/solmetra/" + context.getPackageName()
				+ "/solmetraGameConfig.ini";
		File file = new File(src);

		File dirFile = new File(dirName);
		// An existing external file wins over the asset here and is returned at once. If reading
		// it throws, control falls through to return the asset or default value. When the file or
		// folder is missing, that value is written out and returned.
		if (dirFile.exists()) {
			if (file.exists()) {
				try {
					InputStream fileStream = new FileInputStream(file);
					byte[] buffer = new byte[fileStream.available()];
					fileStream.read(buffer);
					fileStream.close();
					// trim drops surrounding whitespace including a trailing newline, and the
					// regex then removes every remaining run of spaces, so " 10 01\n" becomes
					// "1001". Tabs and inner newlines are kept.
					return new String(buffer, "UTF-8").trim().replaceAll(" +", "");

				} catch (IOException e) {

				}
			} else {
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(back.getBytes());
					out.flush();
					out.close();
				} catch (Exception e) {
				}
			}

		} else {
			try {
				// mkdirs creates the whole path. If any step throws, for example without storage
				// permission, the failure is only logged and the in-memory value is still
				// returned.
				dirFile.mkdirs();
				file.createNewFile();
				Log.i("solmetra", "目录不存在，创建目录 : " + file);
				FileOutputStream out = new FileOutputStream(file);
				out.write(back.getBytes());
				out.flush();
				out.close();
			} catch (Exception e) {
				Log.i("solmetra", "创建目录异常 : " + file);
			}
		}

		Log.i("solmetra", "agent : " + back);
		return back.trim().replaceAll(" +", "");
	}

	/**
	 * 获取站点ID
	 */
	public static String getSiteId(Context context) {
		// siteId holds only text read from the external file; every other path returns defaut.
		String siteId = "";
		String defaut = "100000";
		try {
			InputStream fis = context.getAssets().open("solmetraGamePlace.ini");
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			defaut = new String(buffer, "UTF-8");

		} catch (IOException e) {

		}
		String dirName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/solmetra/" + context.getPackageName();
		String src = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/solmetra/" + context.getPackageName()
				+ "/solmetraGamePlace.ini";
		File dirFile = new File(dirName);

		File file = new File(src);
		// Precedence matches getAgentId: an existing external solmetraGamePlace.ini is returned
		// after space stripping, and otherwise the asset or "100000" value is written and
		// returned.
		if (dirFile.exists()) {
			if (file.exists()) {
				try {
					InputStream fileStream = new FileInputStream(file);
					byte[] buffer = new byte[fileStream.available()];
					fileStream.read(buffer);
					fileStream.close();
					siteId = new String(buffer, "UTF-8");
					return siteId.trim().replaceAll(" +", "");

				} catch (IOException e) {

				}
			} else {
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(defaut.getBytes());
					out.flush();
					out.close();
				} catch (Exception e) {
				}

			}
		} else {
			try {
				dirFile.mkdirs();
				file.createNewFile();
				Log.i("solmetra", "目录不存在，创建目录 : " + file);
				FileOutputStream out = new FileOutputStream(file);
				out.write(defaut.getBytes());
				out.flush();
				out.close();
			} catch (Exception e) {
				Log.i("solmetra", "创建目录异常 : " + file);
			}
		}

		Log.i("solmetra", "site : " + siteId);
		return defaut.trim().replaceAll(" +", "");
	}

	/**
	 * Returns the asset's raw UTF-8 text, untrimmed. "login,logout" is returned only when the
	 * asset cannot be opened or read.
	 */
	public static String getControlType(Context context) {
		AssetManager assetManager = context.getAssets();
		String back = null;
		try {
			InputStream fis = assetManager.open("solmetraCtrlType.ini");
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			back = new String(buffer, "UTF-8");

		} catch (IOException e) {

			back = "login,logout";
		}
		return back;

	}

	/**
	 * Accepts null and dialogs that are already hidden, doing nothing for either.
	 */
	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();
		}
	}

	public static void exitApp(Context context) {

		// On API levels above 7 this brings up the home screen, then ends the process with
		// System.exit(0). startActivity has to come before exit, since nothing runs after it, and
		// NEW_TASK lets a non-Activity context start the intent. Older levels ask ActivityManager
		// to restart the package instead.
		if (Build.VERSION.SDK_INT > 7) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			System.exit(0);
		} else {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
		}

	}

	/**
	 * 获取包名的标志参数
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static boolean getBooleanFromMateData(Context context, String name) {
		// Returns false when the key is absent, the manifest has no meta-data bundle, or the
		// package lookup throws.
		Boolean result = false;

		PackageManager pm = context.getPackageManager();
		Object object = false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				object = info.metaData.getBoolean(name, false);
			}
		} catch (Exception e) {
			return false;
		}
		if (object != null) {
			result = (Boolean) object;
		}

		return result;

	}

	/**
	 * 获取 meta-data 中的字符串值
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getStringFromMateData(Context context, String name) {
		// Returns "" when the manifest has no meta-data bundle, and "1000" when the key is missing
		// or the lookup throws. Otherwise it returns the value's string form: an integer entry 25
		// gives "25" and a boolean gives "true".
		String result = "";
		PackageManager pm = context.getPackageManager();
		Object object = false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				object = info.metaData.get(name);
				result = object + "";
				if (object == null || TextUtils.isEmpty(result)) {
					result = "1000";
				}
			}
		} catch (Exception e) {
			return "1000";
		}

		return result;

	}

	public static int getIntFromMateData(Context context, String name) {
		// Returns the meta-data integer, or 0 when the key is absent or not an int. It returns -1
		// when there is no meta-data bundle and 1000 when the package lookup throws.
		int result = -1;
		PackageManager pm = context.getPackageManager();
		int object = 1000;
		try {
			ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				object = info.metaData.getInt(name, 0);
			} else {
				object = -1;
			}
		} catch (Exception e) {
			return 1000;
		}
		result = object;

		return result;

	}

	/**
	 * 获取包名的标志参数
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static Object getObjectFromMateData(Context context, String name) {
		// Returns the raw value, null when the key is missing, and Boolean.FALSE when there is no
		// bundle or the lookup throws. Callers therefore see three different kinds of "absent"
		// result.
		PackageManager pm = context.getPackageManager();
		Object object = false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				object = info.metaData.get(name);
			}
		} catch (Exception e) {
			return false;
		}

		return object;

	}

	/**
	 * Take minInterval 500 with the last accepted click at 1000. A click at 1300 returns true and
	 * leaves the stamp at 1000; a click at 1600 returns false and moves it to 1600. Rejected
	 * clicks never move the stamp, so steady rapid tapping still lets one click through every
	 * minInterval ms.
	 */
	public static boolean isFastDoubleClick(long minInterval) {
		long curClickTime = System.currentTimeMillis();
		if ((curClickTime - mLastClickTime) >= minInterval) {
			mLastClickTime = curClickTime;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns 0 when the package info cannot be found.
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;

		try {
			PackageInfo meta = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = meta.versionCode;
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}

		return versionCode;

	}

	public static String getVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		String version = "";

		try {
			PackageInfo meta = pm.getPackageInfo(context.getPackageName(), 0);
			version = meta.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
			Log.e(TAG, "Can not find this application, really strange.", nnfe);
			// On lookup failure a fixed revision string is returned in place of the version name.
			version = "$Revision: df3d962eabe7 $";
		}

		return version;

	}

	/**
	 * Install app name.
	 * 
	 * @param context
	 * @return the string
	 */
	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		String appName = "";
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Returns "" if the package lookup fails.
			appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appName;
	}

	/**
	 * Get app icon drawable.
	 * 
	 * @param context
	 *            the context
	 * @return the drawable
	 */
	public static Drawable getAppIcon(Context context) {
		PackageManager pm = context.getPackageManager();
		Drawable icon = null;
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Returns null if the package lookup fails, so callers must check before use.
			icon = pi.applicationInfo.loadIcon(context.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return icon;
	}

	/**
	 * Json to object.
	 * 
	 * @param typeInfo
	 *            the type info
	 * @param json
	 *            the json
	 * @return the object
	 * @throws Exception
	 *             the exception
	 */
	public static Object jsonToObject(TypeDiscoverInfo typeInfo, String json)
			throws Exception {
		// Parses the JSON into the serializer's generic structure, then ReflectionUtils builds the
		// type that typeInfo describes. Any parse or build exception reaches the caller.
		return ReflectionUtils.buildjinzeTypeObject(typeInfo,
				new JsonSerializer().deSerialize(json));
	}

	// 获取 Android ID
	public static String getAndroidId(Context context) {
		// Reads the setting once and caches it in ANDROID_ID. A null or empty result is read again
		// on the next call.
		if (TextUtils.isEmpty(ANDROID_ID)) {
			ANDROID_ID = Settings.System.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		return ANDROID_ID;
	}

	// 检测网络
	public static boolean isNetWorkAvailable(Context context) {
		// Returns true when an active network reports isAvailable(), which is weaker than
		// isConnected(). Any exception yields false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// 判断当前网络是否已经连接
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean readSIMCard(Activity activity) {
		boolean card = false;
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY gives true. Absent, unknown and every other state, such as PIN
		// required, leave card false.
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			card = false;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			card = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			card = true;
			break;
		}
		return card;
	}

	public static int getAPIVersion(Activity activity) {
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceParams(Context context) {

		String tag = "";
		try {
			// 获取手机唯一标识：IMEI 国际移动设备身份码
			TelephonyManager mTelephonyMgr = (TelephonyManager) BaseInfo.gContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Uses BaseInfo.gContext, not the context argument, so that static must be set before
			// the call. It refreshes the shared ANDROID_ID on every call and returns "<android
			// id>-<device id>", or "" if any step throws.
			ANDROID_ID = Settings.System.getString(
					BaseInfo.gContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			tag = ANDROID_ID + "-" + mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tag;

	}

	public static String getStringIPAdress(Context context) {
		long lIpAddress = getIPAdress(context);
		String _24 = (lIpAddress & 0xFF) + "";
		String _16 = (lIpAddress >> 8 & 0xFF) + "";
		String _8 = (lIpAddress >> 16 & 0xFF) + "";
		String _0 = (lIpAddress >> 24 & 0xFF) + "";
		return _24 + "." + _16 + "." + _8 + "." + _0;
	}

	public static long getIPAdress(Context context) {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The int is widened with sign extension, which changes only bits above 32, and those bits
		// are discarded by the 0xFF masks in getStringIPAdress.
		long tmp = wifiInfo.getIpAddress();
		if (tmp == 0)
			tmp = 1001L;
		return tmp;

	}

	// 点分十进制 IP 转换为长整型
	public static long ip2int(String ip) {

		String[] items = ip.split("\\.");

		return Long.valueOf(items[0]) << 24 | Long.valueOf(items[1]) << 16
				| Long.valueOf(items[2]) << 8 | Long.valueOf(items[3]);

	}

	public static String getPhoneDisplay(Context activity) {
		String pd = "Unknown";
		try {
			DisplayMetrics metric = new DisplayMetrics();
			((WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getMetrics(metric);
			int width = metric.widthPixels; // 宽度（PX）
			int height = metric.heightPixels; // 高度（PX）
			// Height comes first, so a 1080-wide, 1920-high display gives "1920*1080". "Unknown"
			// is returned if the lookup throws.
			pd = height + "*" + width;

		} catch (Exception e) {
			e.printStackTrace();
			return pd;
		}
		return pd;
	}

	public static String getRequestData(Map<String, String> params,
			String encode) {
		// Each entry becomes key=encodedValue& and the final & is dropped, so {a="x y", b="1"}
		// with "UTF-8" gives "a=x+y&b=1" in map iteration order. Keys are not encoded. An empty
		// map makes deleteCharAt(-1) throw, which is caught, giving "". An encoding failure midway
		// returns the pairs built so far, ending in &.
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	public static boolean isEmulator(Context context) {
		final String imei = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// A null device id, or fifteen zeros, is reported as an emulator.
		if (imei == null || imei.equals("000000000000000")) {
			return true;
		}
		return false;
	}

	public static boolean isAppInstalled(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		// Collects every installed package name and tests for an exact match, so a partial name
		// returns false.
		List<PackageInfo> pInfo = pm.getInstalledPackages(0);
		List<String> pkgNames = new ArrayList<String>();
		if (pInfo != null) {
			for (int i = 0; i < pInfo.size(); i++) {
				String pn = pInfo.get(i).packageName;
				pkgNames.add(pn);

			}
		}

		return pkgNames.contains(pkgName);
	}

	public static void deleteSubFile(String dir) {

		// 用指定路径名创建一个File类对象
		File file = new File(dir);
		// Empties a directory but keeps the directory itself, removing subdirectories whole
		// through deleteDir. A missing path or a plain file is left alone.
		if (file.exists()) {
			// 是目录，还需要判断下级菜单
			if (file.isDirectory()) {
				// 获取这个目录下所有子文件以及目录名
				File[] fileList = file.listFiles();

				for (File f : fileList) {
					if (f.isDirectory()) {
						deleteDir(f.getAbsolutePath());
					} else {
						f.delete();
					}
				}
			}
		}
	}

	public static void deleteDir(String dir) {
		File file = new File(dir);
		if (file.exists()) {
			if (file.isDirectory()) {
				// Children are deleted depth-first, so each folder is already empty when its own
				// delete runs, and the top folder goes last. A plain file path is left untouched.
				if (file.listFiles().length == 0) {
					file.delete();

				} else {
					File[] fileList = file.listFiles();
					int lenght = file.listFiles().length;
					for (int i = 0; i < lenght; i++) {
						File f = fileList[i];
						if (f.isDirectory()) {
							deleteDir(f.getAbsolutePath());
						}
						f.delete();
					}
					file.delete();
				}

			}
		}
	}

	/**
	 * 获取公用 ShareInfo
	 */
	public static ShareInfoBean getShareInfo(Context activity) {
		return SPUtils.getShareInfo(activity);
	}

	/**
	 * 判断是否显示分享
	 */
	public static boolean isShowShare(Context activity) {
		ShareInfoBean shareInfo = getShareInfo(activity);
		if (shareInfo != null
				&& !TextUtils.isEmpty(shareInfo
						.getQr_code_status())) {
			// Returns true only when a stored bean exists and its status is exactly "1". A null
			// bean, an empty status or any other value gives false.
			if ("1".equals(shareInfo.getQr_code_status())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static void install(File apkPath, Context context) {
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		// NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkPath),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Device id cache shared by two methods: getAndroidId fills it once, and getDeviceParams
	 * overwrites it on every call. The field is public and mutable.
	 */
	public static String ANDROID_ID;

}
