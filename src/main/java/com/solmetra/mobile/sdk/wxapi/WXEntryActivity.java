/*
 * Receives WeChat SDK callbacks. onCreate builds an IWXAPI from the QH_WX_APP_SHARE_ID metadata
 * and hands it the launching intent, which dispatches to onReq or onResp. onResp turns the
 * response code into a toast, or into an SDK result for a successful share, and then closes the
 * activity.
 */
package com.solmetra.mobile.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solmetra.SDK;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调相应的Activity,开发者需要在工程目录下的包中建立 com.solmetra.mobile.sdk.wxapi.WXEntryActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Create api
		IWXAPI api = WXAPIFactory.createWXAPI(this, CommonUtils.getStringFromMateData(this,"QH_WX_APP_SHARE_ID"));
		//Receive intercept
		api.handleIntent(getIntent(),this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
        
    }

	@Override
	public void onResp(BaseResp baseResp) {
		switch (baseResp.errCode) {
			//WeChat authentication failed
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastUtils.toastShow(this, "微信认证失败");
				break;
			//成功
			case BaseResp.ErrCode.ERR_OK:
				// Only type 2 reports code 23 to SDK.onResult; other successful types produce
				// nothing.
				switch(baseResp.getType()){
					//分享消息到微信
					case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
						SDK.getInstance().onResult(23,"分享成功");
						break;
				}
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				ToastUtils.toastShow(this, "微信分享失败");
				break;
			//Cancel WeChat authentication
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				
				ToastUtils.toastShow(this, "取消微信认证");
				break;
		}
		// This runs for every code, including unlisted ones, so the activity always closes after
		// one response.
		finish();
	}
}
