/*
 * Finds the foreground process by asking ActivityManager for the running processes and reading
 * each one's processState field through reflection. The first process with foreground importance
 * whose state equals 2 supplies the returned process name. The literal "pkgName" is returned when
 * context is null or no process matches.
 */
package com.solmetra.sdk.versionupdates;

import android.app.ActivityManager;
import android.content.Context;

import com.solmetra.sdk.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 获取前台进程包名工具
 */
public class ApkUtils {

	public static String getApkPkg(Context context) {
		String pkgName = "pkgName";
		if (context == null) {
			return pkgName;
		}

		ActivityManager.RunningAppProcessInfo currentInfo = null;
		Field field = null;
		int START_TASK_TO_FRONT = 2;
		try {
			field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
		} catch (Exception e) {
			e.printStackTrace();
			field = null;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo app : appList) {
			if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				Integer state = null;
				try {
					// If the reflective lookup failed, field is null and getInt throws; the catch
					// leaves state null, so this process is skipped.
					state = field.getInt(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (state != null && state == START_TASK_TO_FRONT) {
					currentInfo = app;
					break;
				}
			}
		}
		if (currentInfo != null) {
			pkgName = currentInfo.processName;
		}
		LogUtils.d("" + pkgName);
		return pkgName;
	}

}
