/*
 * Holds the shared preference and file keys, Handler message codes, plugin type codes and the
 * permission list that CheckNeedPermissionStateUtils checks. Most entries are compile-time
 * constants. The share-related keys and the flags solmetra_ISUPDATA_ACCOUNT, TWPAYDIALOGSHOWING,
 * ISPAYCALLBACK and ISWEBPAY are plain public statics, so they are process-wide state that any
 * class can reassign.
 */
package com.solmetra.sdk.utils;

import android.Manifest;

/**
 * Constants
 * 
 */
public class Constants {

	/** Constants for Preference. */

	public static final String solmetra_ACCOUNT = "solmetra_account";

	/**
	 * Key strings are used as-is, so renaming one changes where its value is looked up.
	 */
	public static final String solmetra_PASSWORD = "solmetra_password";

	public static final String solmetra_ISTENCNET = "solmetra_ISTENCENT";

	public static final String solmetra_ISSAVE = "solmetra_issave";

	public static final String solmetra_INFO = "solmetra_info";

	/** Under the app's private files directory (Context.getFilesDir()). */
	public static final String ACCOUNT_DIR_PATH = "solmetra/logininfo";

	/**
	 * This path sits inside ACCOUNT_DIR_PATH, so the two have to change together.
	 */
	public static final String ACCOUNT_FILE_PATH = "solmetra/logininfo/logininfo.ini";

	public static final String FLAG = "jinzeflag";
	public static final String NOT_FIRST_START_APP = "NOT_FIRST_START_APP";
	public static final String YES = "yes";

	public static final String NO = "no";

	// 渠道控制 按钮类型参数
	public static String SHOWKEFU = "SHOWKEFU";
	/**
	 * These fields are not final, so any reassignment changes the key for every reader in the
	 * process.
	 */
	public static String FORCE_UPDATE = "FORCE_UPDATE";
	public static String SHARE_INFO = "SHARE_INFO";// 分享数据SP
	public static String SHARE_POSITION = "SHARE_POSITION";//分享数据SP用的键 Position
	public static String SHARE_FILE_PATH = "SHARE_FILE_PATH";// 截图保存文件夹
	public static String SHARE_TYPE = "SHARE_TYPE";
	public static String SHARE_TYPE_SDK = "SHARE_TYPE_SDK";
	public static String SHARE_TYPE_GAME = "SHARE_TYPE_GAME";
	/**
	 * Starts false, and its value is shared process-wide because the field is a non-final static.
	 */
	public static boolean solmetra_ISUPDATA_ACCOUNT = false;// 判断 是账号修改还是登陆

	public static String ACCOUNT_UPDATE_OR_CHGPSD = "ACCOUNT_UPDATE_OR_CHGPSD";

	public static final String ACTIVATE_XML = "activate_xml";

	/** Constants for Handler. */

	public static final int HANDLER_RUNONBACKGROUND = 10002;

	/**
	 * The Handler codes are all distinct, so one handler can switch on them; a new code must not
	 * reuse an existing value.
	 */
	public static final int HANDLER_FLOAT_MOVE = 10023;
	public static final int HANDLER_FLOAT_SMALL = 10021;
	public static final int HANDLER_POP_SHOW = 10020;
	public static final int HANDLER_POPDISMISS = 10024;
	public static final int HANDLER_POSITION_RIGHT = 10022;

	public static final int HANDLER_POSITION_LEFT = 10026;
	public static final int HANDLER_RUNONFOREGROUND = 10017;
	public static final int HANDLER_POP_HINT = 10025;
	/**
	 * 支付结束
	 */
	public static final int PAYRESULTEND = 10033;

	/**
	 * Starts false, and its value is shared process-wide because the field is a non-final static.
	 */
	public static boolean TWPAYDIALOGSHOWING = false;
	/** 微信appID . */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Three distinct scene codes, numbered 1 to 3.
	 */
	public static final int WXSceneSession = 1;
	public static final int WXSceneTimeline = 2;
	public static final int WXSceneFavorite = 3;

	/**
	 * Starts false, and its value is shared process-wide because the field is a non-final static.
	 */
	public static boolean ISPAYCALLBACK = false;

	public static boolean ISWEBPAY = false;
	
	// 插件类型
	/** 代表账户系统插件类型. */
	public static final int PLUGIN_TYPE_USER = 1;
	/** 代表支付插件类型. */
	public static final int PLUGIN_TYPE_PAY = 2;
	/** 代表推送系统插件类型. */
	public static final int PLUGIN_TYPE_PUSH = 3;
	/** 代表分享系统插件类型. */
	public static final int PLUGIN_TYPE_SHARE = 4;
	/** 代表统计系统插件类型. */
	public static final int PLUGIN_TYPE_ANALYTICS = 5;
	
	/** 代表下载系统插件类型. */
	public static final int PLUGIN_TYPE_DOWNLOAD = 6;

	/** Constants for checkNeedPermissionState. */
	// 定义权限
	public static final String[] PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
			};
}
