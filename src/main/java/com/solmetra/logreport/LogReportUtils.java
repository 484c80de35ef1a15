/*
 * Routes all reporting through one lazily created singleton. When the manifest holds a nonzero
 * QH_JRTT_APPID or QH_GDT_APPID, initLogReport loads com.solmetra.logreport.sdk.LogReportSDK by
 * reflection and keeps it as reportSDK. Every login, register, order, pay, event and lifecycle
 * method then forwards to that reporter only if it exists, so calls made before initialisation, or
 * when the class is absent, are dropped. Login, pay, generic and crash errors are posted straight
 * to fixed HTTP endpoints through HttpUtils, whether or not reportSDK exists.
 */
package com.solmetra.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solmetra.PayParams;
import com.solmetra.SDK;
import com.solmetra.UserExtraData;
import com.solmetra.sdk.model.BaseData;
import com.solmetra.sdk.model.HttpBaseResult;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.CrashHandlerInfoUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.SPUtils;

import java.util.Objects;

/**
 * 上报统一入口类
 *
 */
public class LogReportUtils {
	
	private static LogReportUtils defaultInstance;
	private boolean isGetOrderSucc = false;//是否获取订单成功
	/**
	 * The reporter is created once by initLogReportSDK and stays null if loading fails. Each
	 * forwarding method below checks it before calling.
	 */
	private LogReportAdapter reportSDK;
	/**
	 * These are values of the type parameter in the error posts: onLoginErrorReport and
	 * doPayErrorReport send the literals "1" and "2", and initCrashReport sends CRASHHANDLERCODE.
	 */
	public static final String LOGINERRORDATACODE = "1";
	public static final String PAYERRORDATACODE = "2";
	public static final String CRASHHANDLERCODE = "3";
	
	/**
	 * LogReportUtils单例实例
	 *
	 * @return
	 */
	public static LogReportUtils getDefault(){
		// The null test is repeated inside the lock so that two threads that both saw null create
		// only one instance.
		if (defaultInstance == null){
			synchronized (LogReportUtils.class){
				if (defaultInstance == null){
					defaultInstance = new LogReportUtils();
				}
			}
		}
		return defaultInstance;
	}
	
	private void initLogReportSDK(Context context) {
		// This guard makes repeat calls no-ops, so with both metadata keys set, initLogReport
		// still creates and initialises a single reporter.
		if (reportSDK == null){
			try {
				// If the class is missing, ClassNotFoundException is caught and only printed,
				// reportSDK stays null, and all forwarding becomes a no-op.
				Class<?> aClass = Class.forName("com.solmetra.logreport.sdk.LogReportSDK");
				reportSDK = (LogReportAdapter) aClass.newInstance();
				Log.e("solmetra","get LogReportSDK instance suc");
				reportSDK.initLogReport(context);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 支付主动上报接口
	 * @param msg
	 * @param oUrl
	 * @param jsonData
	 */
	public void doPayErrorReport(String msg, String oUrl, String jsonData) {
		 // This is a fire-and-forget post with no callback. The url field joins the caller's URL
		 // and payload, so "pay" and "{\"a\":1}" give "pay?{\"a\":1}", and error_time is the
		 // current epoch milliseconds.
		 HttpUtils.getInstance()
				 .post()
				 .url("https://sdkapi.report-host.example/mpsw/index.php")
				 .addParams("msg", msg)
				 .addParams("url", oUrl + "?" + jsonData)
				 .addParams("type", "2")
				 .addParams("error_time", "" + System.currentTimeMillis())
				 .build()
				 .execute();

	}
	
	/**
	 * 错误上报
	 * @param url
	 * @param doIs
	 * @param errorMsg
	 */
	public void errorReport(String url, String doIs, String errorMsg ){
		String errorUrl = "https://sdkapi.report-host.example/mpsw/log.php";
		// A report whose url is the log endpoint itself is skipped, so failures at that endpoint
		// are never posted back to it. url must not be null, or equals throws.
		if (url.equals(errorUrl)) {
			return;
		}
		
		// uname and uid fall back to an empty string when there is no current user or the field is
		// empty. Failures are ignored and success only logs, so the caller gets no result either
		// way.
		HttpUtils.getInstance()
				.post()
				.url(errorUrl)
				.addParams("url",url)
				.addParams("content",errorMsg)
				.addParams("control",doIs)
				.addParams("uname", SDK.getInstance().getUser() == null ? "" : TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())?"":SDK.getInstance().getUser().getUsername())
				.addParams("uid", SDK.getInstance().getUser() == null ? "" : TextUtils.isEmpty(SDK.getInstance().getUser().getUid())?"":SDK.getInstance().getUser().getUid())
				.build()
				.execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
			@Override
			protected void onError(int code, String msg) {
			
			}
			
			@Override
			protected void onNext(HttpBaseResult httpBaseData) {
				Log.e("solmetra","错误上报成功:\ndo = "+doIs+ "\nurl : "+url+"\n返回的json ："+errorMsg);
			}
		});
		
	}

	/**
	 * 虚拟订单获取
	 *
	 * @param payParams
	 * @param mActivity
	 */
	public void getVirtualOrder(final PayParams payParams, Context mActivity) {
		if (reportSDK != null){
			// The reporter gets a null order bean and a payResult of true, and mActivity is not
			// passed on.
			reportSDK.onVirtualOrderReport(payParams, null, true);
		}
	}
	
	
	public void initCrashReport(final Context context){
		
		// Crash logs are sent only when the manifest defines QH_CHANNELID, and nothing is sent
		// when no crash info is stored.
		if (CommonUtils.getObjectFromMateData(context,"QH_CHANNELID") == null){
			return;
		}
		
		String crashHandlerInfo = CrashHandlerInfoUtils.getCrashHandlerInfo(context);
		Log.e("solmetra","errorReport : "+crashHandlerInfo);
		if (TextUtils.isEmpty(crashHandlerInfo)){
			return;
		}
		// Each "abcdefg" in the stored text is turned into a line break before upload.
		if (crashHandlerInfo.contains("abcdefg")){
			crashHandlerInfo=crashHandlerInfo.replace("abcdefg","\n");
		}
		String at = crashHandlerInfo;
		// This puts a line break after the tab of each tab-indented "at " frame, so "\tat A.b"
		// becomes "\t \nat A.b". The contains check only decides whether the replace runs.
		if (crashHandlerInfo.contains("at")){
			at = crashHandlerInfo.replace("\tat ","\t \nat ");
		}

		 // uid, username and error_time are read from SPUtils under ERRORUID, ERRORUNAME and
		 // ERRORLOGTIME, each defaulting to an empty string.
		 HttpUtils.getInstance()
				 .post()
				 .url("https://sdkapi.report-host.example/mpsw/sdkErrorLog.php")
				 .addParams("type",CRASHHANDLERCODE)
				 .addParams("u_uid", (String) SPUtils.get(context,"ERRORUID",""))
				 .addParams("u_username", (String) SPUtils.get(context,"ERRORUNAME",""))
				 .addParams("content",at)
				 .addParams("error_time",SPUtils.get(context,"ERRORLOGTIME","").toString())
				 .build()
				 .execute(new Callback<BaseData>(BaseData.class) {
			@Override
			protected void onError(int code, String msg) {
				Log.i("solmetra", "BK日志上报失败，ret is "+code+" , msg is "+msg);
			}
			
			@Override
			protected void onNext(BaseData baseData) {
				Log.i("solmetra", "BK日志上报成功");
				// Stored crash info is deleted only after a successful upload, so on error it
				// remains for a later initCrashReport call.
				CrashHandlerInfoUtils.delCrashHandlerInfo(context);
			}
		});
	}
	
	/**
	 * 初始化上报SDK
	 * @param context
	 */
	public void initLogReport(final Context context) {
		
		// A value of 0 means that key is not set. Both keys lead to the same reflective load.
		if (CommonUtils.getIntFromMateData(context, "QH_JRTT_APPID") != 0) {
			com.solmetra.sdk.log.Log.e("solmetra", "QH_JRTT_APPID");
			Log.e("solmetra", "init initLogReport jrtt");
			initLogReportSDK(context);
		}
		
		if (CommonUtils.getIntFromMateData(context, "QH_GDT_APPID") != 0) {
			Log.e("solmetra", "init initLogReport gdt");
			initLogReportSDK(context);
		}
		
	}

	/**
	 * 调用登录接口上报
	 * @param loginReturn
	 */
	public void onLoginReport(LoginReturn loginReturn) {
		if (reportSDK != null){
			reportSDK.onLoginReport(loginReturn);
		}
	}

	/**
	 * 调用注册接口上报
	 * @param activity
	 * @param extension
	 */
	public void onRegisterSuccReport(Activity activity, String extension) {
		if (reportSDK != null){
			reportSDK.onRegisterReport(activity, extension);
		}else {
			Log.e("solmetra", "reportSDK is null");
		}
	}

	/**
	 * 调用注册错误接口上报
	 * @param errorCode
	 * @param message
	 */
	public void onRegisterErrorReport(int errorCode, String message) {
		if (reportSDK != null){
			reportSDK.onRegisterErrorReport(errorCode, message);
		}
	}

	/**
	 * 获取订单的时候调用
	 * @param payParams
	 */
	public void getOrderReport(PayParams payParams) {
		if (reportSDK != null){
			reportSDK.onGetOrderReport(payParams);
		}
	}

	/**
	 * 支付结果上报
	 * @param params
	 * @param orderID
	 * @param result
	 */
	public void onPayReport(PayParams params, String orderID, boolean result) {
		if (reportSDK != null){
			reportSDK.onPayReport(params, orderID, result);
		}
	}

	/**
	 * Call Exit method
	 */
	public void onExitResult() {
		if (reportSDK != null){
			reportSDK.onExitResult();
		}
	}

	/**
	 * 登录错误主动上报接口
	 * @param log
	 * @param methodName
	 * @param response
	 */
	public void onLoginErrorReport(String log, String methodName, String response) {

		 // This uses the same endpoint and fields as doPayErrorReport but with type "1", and
		 // methodName and response are joined with "?".
		 HttpUtils.getInstance()
				 .post()
				 .url("https://sdkapi.report-host.example/mpsw/index.php")
				 .addParams("msg", log)
				 .addParams("url", methodName + "?" + response)
				 .addParams("type", "1")
				 .addParams("error_time", "" + System.currentTimeMillis())
				 .build()
				 .execute();
	}

	public void onCreateReport(Context applicationContext) {
		if (reportSDK != null){
			reportSDK.onCreateReport(applicationContext);
		}
	}

	public void onEventReport(Object o) {
		if (reportSDK != null){
			reportSDK.onEventReport(o);
		}else {
			Log.e("solmetra", "onEventReport() reportSDK is null");
		}
	}

	/**
	 * The Objects argument goes on as a plain Object to the same onEventReport hook.
	 */
	public void onEventReport(Objects objects) {
		if (reportSDK != null){
			reportSDK.onEventReport(objects);
		}else {
			Log.e("solmetra", "reportSDK is null");
		}
	}

	public void submitExtendData(Activity activity, UserExtraData extendData) {
		if (reportSDK != null){
			reportSDK.submitExtendData(activity, extendData);
		}
	}

	public void onConfigurationChangedReport(Configuration newconfig) {
		if (reportSDK != null){
			reportSDK.onConfigurationChangedReport(newconfig);
		}
	}

	/**
	 * onDestroyReport, onNewIntentReport, onRestartReport and onStopReport are protected in
	 * LogReportBuild; they can be called here because this class is in the same package.
	 */
	public void onDestroyReport(Activity activity) {
		if (reportSDK != null){
			reportSDK.onDestroyReport(activity);
		}
	}

	public void onNewIntentReport(Intent intent) {
		if (reportSDK != null){
			reportSDK.onNewIntentReport(intent);
		}
	}

	public void onPauseReport(Activity activity) {
		if (reportSDK != null){
			reportSDK.onPauseReport(activity);
		}
	}

	public void onResumeReport(Activity activity) {
		if (reportSDK != null){
			reportSDK.onResumeReport(activity);
		}
	}

	public void onRestartReport(Activity activity) {
		if (reportSDK != null){
			reportSDK.onRestartReport(activity);
		}
	}

	public void onStopReport(Activity activity) {
		if (reportSDK != null){
			reportSDK.onStopReport(activity);
		}
	}

	public void onSaveInstanceStateReport(Bundle outState) {
		if (reportSDK != null){
			reportSDK.onSaveInstanceStateReport(outState);
		}
	}

	public void onRetainReport(Context context) {
		if (reportSDK != null){
			reportSDK.onRetainReport(context);
		}
	}
}
