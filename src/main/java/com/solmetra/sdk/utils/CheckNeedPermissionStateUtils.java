/*
 * Decides whether any permission in Constants.PERMISSIONS is still ungranted, and builds a Chinese
 * prompt that lists the missing ones. seletPermissionMsg maps each permission string to a readable
 * label for that prompt.
 */
package com.solmetra.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckNeedPermissionStateUtils {
	
	/**
	 * 检测是否需要申请权限
	 * @param context
	 * @return
	 */
	public static boolean checkNeedPermissionState(Activity context){
        // Returns true at the first ungranted permission, so the result is false only when every
        // entry is granted; an empty array gives false.
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(context, Constants.PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
	/**
	 * 获取需要申请权限的信息
	 * @param context
	 * @return
	 */
	public static String getNeedPermissionMsg(Activity context) {
		String msg = "当前游戏缺少以下必要权限:";
		for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
			if (ContextCompat.checkSelfPermission(context, Constants.PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
				// Each missing permission adds one line. A permission that seletPermissionMsg does
				// not cover adds an empty line, because its label is "".
				msg = msg + "\n" +seletPermissionMsg(Constants.PERMISSIONS[i]);
			}
		}
		msg = msg + "\n请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";
		return msg;
	}
	/**
	 * 权限申请信息获取
	 * @param permission
	 * @return
	 */
	public static String seletPermissionMsg(String permission){
		String message = "";
		switch (permission) {
		case Manifest.permission.READ_EXTERNAL_STORAGE:
			message = "读取储存卡权限";
			break;
		case Manifest.permission.WRITE_EXTERNAL_STORAGE:
			message = "写入储存卡权限";
			break;
		case Manifest.permission.READ_PHONE_STATE:
			message = "获取手机信息权限";
			break;
		case Manifest.permission.READ_SMS:
			message = "读取手机短信权限";
			break;
		case Manifest.permission.SEND_SMS:
			message = "发送手机短信权限";
			break;

		// Permissions outside these five cases fall through and return "".
		default:
			break;
		}
		return message;
	}
}
