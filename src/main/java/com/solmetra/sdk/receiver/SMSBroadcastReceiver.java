/*
 * Logs whether an outgoing SMS was sent, judged from the result code delivered with the broadcast.
 */
package com.solmetra.sdk.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SMSBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try 
		{
			// Only RESULT_OK counts as success; every other code, including error codes, is logged
			// as a failure.
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
	                Log.d("solmetra", "----发送短信成功---------------------------");
	                break;
	            default:
	            	Log.d("solmetra", "----发送短信失败---------------------------");
	                break;
	        }
	        }catch(Exception e) {
	        	e.getStackTrace();
	        }
	}
}
