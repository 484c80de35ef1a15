/*
 * Gives every optional lifecycle, event, exit and role-data hook of LogReportBuild an empty body,
 * so a concrete reporter overrides only the callbacks it needs. Init, login, register, register
 * error, get-order, pay, virtual-order, getVirtualOrders and onResumeReport stay abstract, and a
 * subclass must still implement them.
 */
package com.solmetra.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solmetra.UserExtraData;

/**
 * SDK上报接口的实现,空方法,只实现你需要的接口即可
 */
public abstract class LogReportAdapter extends LogReportBuild {
	
	/**
	 * With these empty bodies, a lifecycle call forwarded by LogReportUtils is silently dropped
	 * unless a subclass overrides it.
	 */
	@Override
	protected void onRestartReport(Activity activity) {
		
	}
	
	@Override
	protected void onDestroyReport(Activity activity) {
		
	}
	
	@Override
	protected void onNewIntentReport(Intent intent) {
		
	}
	
	@Override
	public void onEventReport(Object object) {
		
	}
	
	@Override
	public void onConfigurationChangedReport(Configuration newConfig) {
		
	}
	
	@Override
	public void onCreateReport(Context context) {
		
	}
	
	@Override
	public void onActivityResultReport(int requestCode,int resultCode,Intent data) {
		
	}
	
	@Override
	public void onPauseReport(Activity activity) {

	}

	@Override
	protected void onStopReport(Activity activity) {

	}

	@Override
	public void onSaveInstanceStateReport(Bundle outState) {
		
	}
	
	@Override
	public void onRetainReport(Context context) {
		
	}
	
	@Override
	public void onExitResult() {
		
	}
	
	@Override
	public void submitExtendData(Activity activity,UserExtraData extraData) {
		
	}

}
