/*
 * Builds image and link share requests for QQ, Qzone, WeChat and Weibo from an Activity, reading
 * each platform's app id from manifest metadata once in the constructor. Each public share method
 * first re-creates its platform client through a private init method, checks where it does so that
 * the target app is installed (toasting and returning if not), packs the content into that SDK's
 * request type and hands it over. The Weibo client stored by a share call is reused by
 * weiboResult, so weiboResult must run only after a shareWeiBo call; its outcome is forwarded to
 * SDK.getInstance().onResult.
 */
package com.solmetra.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.solmetra.SDK;
import com.solmetra.sdk.activity.ShareActivity;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtils {
	private static final String REDIRECT_URL = "http://www.redirect.example";
	private static final int CODE_WX_SHARE = 101;
	private Tencent mTencent;
	private String QQ_APP_ID;
	private Bundle params;
	private static final int QQ_SHARE = 0x1;
	private static final int QZONE_SHARE = 0x2;
	private IWXAPI mApi;
	private String WX_APP_SHARE_ID;
	private String WB_APP_ID;
	private IWBAPI mWBAPI;
	private Activity mContext;
	private int scene;
	private ArrayList<String> imageList = new ArrayList<String>();

	public ShareUtils(Context context) {
		// The context must be an Activity, since the cast throws otherwise; this same instance is
		// later used to build the WeChat and Weibo clients and to show toasts.
		mContext = (Activity) context;
		WX_APP_SHARE_ID=CommonUtils.getStringFromMateData(mContext, "QH_WX_APP_SHARE_ID");
		QQ_APP_ID=CommonUtils.getStringFromMateData(mContext, "QH_QQ_APP_ID");
		WB_APP_ID=CommonUtils.getStringFromMateData(mContext, "QH_WB_APP_ID");
	}

	/**
	 * qq初始化
	 */
	private void initQQ() {
		// A fresh Bundle on every call means shareToQQ and shareToZone never see keys left over
		// from an earlier share.
		params = new Bundle();
		mTencent = Tencent.createInstance(QQ_APP_ID, mContext);
	}

	/**
	 * 分享图片
	 * 
	 * @param friend
	 * @param bitmap
	 * @param activity
	 * @param shareCallBack
	 */
	public void shareQQImg(boolean friend, Bitmap bitmap, Activity activity,
			ShareActivity.QQShareCallBack shareCallBack) {
		initQQ();
		if (bitmap == null)
			return;
		if (!mTencent.isQQInstalled(activity)) {// 判断是否安装qq
			ToastUtils.toastShow(activity, "未安装qq");
			return;
		}
		// The bitmap is written to storage first because this QQ request carries a local file path
		// under imageLocalUrl rather than pixel data.
		String filePath=SDCardUtil.saveBitmap("share", bitmap, activity, false);
		final Bundle params = new Bundle();
		params.putString("imageLocalUrl", filePath);
		params.putString("appName", "啦啦啦");
		params.putInt("req_type", 5);
		// friend picks the cflag value: QQ_SHARE when true, QZONE_SHARE when false.
		if (friend) {
			params.putInt("cflag", QQ_SHARE);
		} else {
			params.putInt("cflag", QZONE_SHARE);
		}
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID,
					activity.getApplicationContext());
		}
		mTencent.shareToQQ(activity, params, shareCallBack);
	}
	/**
	 * 分享图片
	 * 
	 * @param friend
	 * @param imagePath
	 * @param activity
	 */
	public void shareQQImg(boolean friend, String imagePath, Activity activity) {
		// A null or empty path returns before any QQ client is created.
		if(TextUtils.isEmpty(imagePath))
			return;
		initQQ();
		if (!mTencent.isQQInstalled(activity)) {// 判断是否安装qq
			ToastUtils.toastShow(activity, "未安装qq");
			return;
		}
		final Bundle params = new Bundle();
		params.putString("imageLocalUrl", imagePath);
		params.putString("appName", "啦啦啦");
		params.putInt("req_type", 5);
		if (friend) {
			params.putInt("cflag", QQ_SHARE);
		} else {
			params.putInt("cflag", QZONE_SHARE);
		}
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID,
					activity.getApplicationContext());
		}
		// The listener ignores every outcome, so callers of this overload receive no result.
		mTencent.shareToQQ(activity, params, new IUiListener() {
			
			@Override
			public void onError(UiError error) {
			}
			
			@Override
			public void onComplete(Object response) {
			}
			
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 分享网址到qq好友
	 * 
	 * @param act
	 * @param title
	 * @param description
	 * @param appUrl
	 * @param imgUrl
	 * @param iUiListener
	 */
	public void shareToQQ(Activity act, String title, String description,
			String appUrl, String imgUrl,IUiListener iUiListener) {
		initQQ();
		// QQ_SHARE doubles here as the req_type value; params is the field just rebuilt by initQQ,
		// not a local Bundle.
		params.putInt("req_type", QQ_SHARE);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", appUrl);
		params.putString("imageUrl", imgUrl);
		mTencent.shareToQQ(act, params, iUiListener);
	}

	/**
	 * 默认只分享到qq空间
	 * 
	 * @param act
	 * @param title
	 * @param description
	 * @param appUrl
	 * @param imgUrl
	 * @param iUiListener
	 */
	public void shareToZone(Activity act, String title, String description,
			String appUrl, String imgUrl,IUiListener iUiListener) {
		initQQ();
		params.putInt("req_type", QQ_SHARE);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", appUrl);
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		// Qzone takes a list of image URLs, so imageList is emptied of an earlier share's URL, imgUrl
		// is added, and the list is stored under the imageUrl key.
		imageList.clear();
		imageList.add(imgUrl);
		params.putStringArrayList("imageUrl", imageList);
		mTencent.shareToQzone(act, params, iUiListener);
	}

	/**
	 * 分享图片到微信
	 * 
	 * @param scene
	 *            true 为朋友圈，false 为好友
	 * @param bitmap
	 */
	public void shareWechatImg(boolean scene, Bitmap bitmap) {
		initWX();
		if (!mApi.isWXAppInstalled()) { 
			ToastUtils.toastShow(mContext, "您还未安装微信应用");
			return;
		}
		if(bitmap==null)
			return;
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mApi.sendReq(req);
	}
	/**
	 * 分享本地图片到微信，附带缩略图
	 * 
	 * @param scene
	 *            true 为朋友圈，false 为好友
	 * @param imagePath
	 *            图片路径
	 */
	public void shareWechatImg(boolean scene, String imagePath) {
		initWX();
		if (!mApi.isWXAppInstalled()) { 
			ToastUtils.toastShow(mContext, "您还未安装微信应用");
			return;
		}
		// A path that cannot be decoded yields null, and the method returns without sending
		// anything.
		Bitmap bitmap=BitmapFactory.decodeFile(imagePath);
		if(bitmap==null)
			return;
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The thumbnail is half size in each dimension with integer division, e.g. 1081 by 1920
		// gives 540 by 960; imgObj is built from the original before it is recycled, so the
		// recycle must stay after the WXImageObject construction.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);
		bitmap.recycle();
		msg.thumbData = FileUtils.bitmapBytes(thumbBmp, 30);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mApi.sendReq(req);
	}

	/**
	 * Creates and registers a new Weibo client on each share using WB_APP_ID and REDIRECT_URL;
	 * mWBAPI keeps the latest one for weiboResult.
	 */
	private void initWeibo() {
		// 创建Open API对象
		AuthInfo weiBoInfo = new AuthInfo(mContext, WB_APP_ID,
				REDIRECT_URL, "");
		mWBAPI = WBAPIFactory.createWBAPI(mContext);
		mWBAPI.registerApp(mContext, weiBoInfo);
	}

	public void shareWeiBo(Bitmap bitmap) {
		initWeibo();
		if(!mWBAPI.isWBAppInstalled()){
			ToastUtils.toastShow(mContext, "未安装微博");
			return;
		}
		WeiboMultiMessage message = new WeiboMultiMessage();
		ImageObject imageObject = new ImageObject();
		if(bitmap==null)
			return;
		// The image is rescaled to exactly 1080 by 1920 regardless of its aspect ratio, e.g. a
		// 1000 by 1000 square becomes 1080 by 1920.
		imageObject.setImageData(Bitmap.createScaledBitmap(bitmap, 1080, 1920, false));
		message.imageObject = imageObject;
		mWBAPI.shareMessage(message, true);
	}
	/**
	 * Sends the decoded file at its original size; an undecodable path returns before anything is
	 * shared.
	 */
	public void shareWeiBo(String imagePath) {
		initWeibo();
		WeiboMultiMessage message = new WeiboMultiMessage();
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap=BitmapFactory.decodeFile(imagePath);
		if(bitmap==null)
			return;
		imageObject.setImageData(bitmap);
		message.imageObject = imageObject;
		mWBAPI.shareMessage(message, true);
	}
	public void weiboResult(Intent intent){
		// Completion reports code 23, while both error and cancel report code 24, the error case
		// appending the SDK's error message.
		mWBAPI.doResultIntent(intent, new WbShareCallback() {
			@Override
			public void onComplete() {
				SDK.getInstance().onResult(23, "分享成功");
			}
			@Override
			public void onError(com.sina.weibo.sdk.common.UiError uiError) {
				SDK.getInstance().onResult(24, "分享失败"+uiError.errorMessage);
			}
			@Override
			public void onCancel() {
				SDK.getInstance().onResult(24, "分享取消");
			}
		});
	}
	
	/**
	 * 微信初始化
	 */
	private void initWX() {
		// Creates and registers a new WeChat client on each call with the share app id read in the
		// constructor.
		mApi = WXAPIFactory.createWXAPI(mContext, WX_APP_SHARE_ID);
		mApi.registerApp(WX_APP_SHARE_ID);
	}
	private void actionMsg(WXMediaMessage msg) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		mApi.sendReq(req);
	}
	private String buildTransaction(final String type) {
		// Builds the transaction id as type followed by the current millis, e.g. "img" at 1234 ms
		// gives "img1234"; a null type gives just "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
}
