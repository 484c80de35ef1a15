/*
 * Bridges the Cocos2d-x JavaScript game to the platform services it needs: a channel SDK for
 * login, payment, sharing, data reporting and exit, an ad SDK for rewarded video, and runtime
 * permission handling. Script calls arrive in the static running_call, which parses an optional
 * JSON argument and dispatches on an action name. Most actions move onto the UI thread, because
 * the SDK calls that open screens are made there. Results come back through SDK callbacks, which
 * post runOnGLThread runnables that call window.running_call in the script engine with an event
 * name and sometimes a JSON string. The static app reference, set in onCreate, is shared state
 * that every static path and callback depends on.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solmetra.PayParams;
import com.solmetra.SDKCallBack;
import com.solmetra.UserExtraData;
import com.solmetra.sdk.API;
import com.solmetra.sdk.model.ExtensionBean;
import com.solmetra.sdk.model.SDKUser;
import com.solmetra.sdk.utils.CommonUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "ttSDK running ======";
    private Bundle savedInstanceState;
    /**
     * Set in onCreate before anything else. running_call and every runnable reach the activity
     * through it, so it is null until the first onCreate has run.
     */
    private static AppActivity app;
    /**
     * Login state written by onLoginResult and read later on the GL thread to build the login
     * payload. It stays null or 0 until the first successful login.
     */
    private String userId = null;
    private String token = null;
    private int channelId = 0;
    private int gameId = 0;
    private String agentId = null;

    /**
     * Created by initADSDK. loadAd uses it without a null check, so the script must send initAdSDK
     * before loadAd.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds a loaded rewarded ad only until it is cached and shown. The show runnable resets it to
     * null so the same ad is not played twice.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Read and then cleared by the lookAd action, and cleared by clearAd. While it is null, lookAd
     * only logs.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    // 下载进行中的提示是否已显示
    private boolean mHasShowDownloadActive = false;

    // 定义系统所需的动态权限
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Permissions from the permissions array that are not yet granted. It is cleared and rebuilt
     * on every check, so it never carries entries from an earlier check.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Built lazily on the first denial and reused after that, so repeated denials show the same
     * dialog instead of stacking new ones.
     */
    AlertDialog mPermissionDialog;


    /**
     * Only fills mPermissionList. It must run before requestPermissons, which reads the list
     * without checking again.
     */
    private void checkNeedPermissionState() {
        // 权限判断和申请
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // 未授予的权限为mPermissionList中完成添加
                mPermissionList.add(permissions[i]);
            }
        }
    }

    //调用sdk的支付
    private void doPay(final JSONObject jsonObject) {
        // All JSON reads happen inside the UI-thread runnable. A missing key or a null jsonObject
        // throws into the catch below, so the payment is dropped with only a log line and the
        // script gets no failure event.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int money = jsonObject.getInt("money");
                    String userId = jsonObject.getString("userId");
                    String serverId = jsonObject.getString("serverId");
                    int coin = jsonObject.getInt("coin");
                    String pf = jsonObject.getString("pf");
                    int payType = jsonObject.getInt("payType");
                    String productId = jsonObject.getString("productId");
                    String productName = jsonObject.getString("productName");
                    String productDesc = jsonObject.getString("productDesc");

                    // Pipe-joined pass-through data sent as the payment extension. For example
                    // userId "42", serverId "3", coin 60, money 6, pf "p", payType 1 gives
                    // "42|3|60|6|p|1".
                    String tag =  userId + "|" + serverId + "|" + coin + "|" + money + "|" + pf + "|" + payType ;
                    Log.d(TAG, "doPay start");
                    Log.d(TAG, "check the tag " + tag);
                    PayParams payParams = new PayParams();
                    payParams.setBuyNum(1);//购买产品数量
                    // The coin count sent here is the fixed 100. The coin value from the script
                    // only reaches the SDK inside the tag.
                    payParams.setCoinNum(100);
                    payParams.setExtension(tag);//支付扩展参数
                    payParams.setPrice(money);//价格
                    payParams.setProductId("" + productId);//游戏自定义产品ID
                    payParams.setProductName(productName);//游戏自定义产品名
                    payParams.setProductDesc(productDesc);//游戏自定义产品详细描述
                    payParams.setRoleId(userId);//游戏当前角色编号
                    // level, userName, serverName and vip are read only here, during building. A
                    // missing one throws after the earlier setters have run, and pay is never
                    // called.
                    payParams.setRoleLevel(jsonObject.getInt("level"));//当前角色等级
                    payParams.setRoleName(jsonObject.getString("userName"));//游戏当前角色名
                    payParams.setServerId(serverId);//游戏当前角色所在服务器编号
                    payParams.setServerName(jsonObject.getString("serverName"));//游戏当前角色所在服务器名
                    payParams.setVip(jsonObject.getString("vip"));//VIP等级
                    // Returns before the payment finishes. The outcome arrives later as a numeric
                    // code in onPayResult.
                    API.getInstance().pay(app, payParams);
                } catch (Exception e) {
                    Log.d(TAG, "do pay error:" + e);
                }
            }
        });
    }

    //获取手机的设备号，仅在 Android 6.0 及以上且已授权时返回
    @TargetApi(Build.VERSION_CODES.M)
    private String getIMEI(TelephonyManager tm) {
        // The empty string is returned below Android 6.0, without READ_PHONE_STATE, or when
        // getDeviceId throws. getDeviceInfo embeds the value whichever case occurred.
        String deviceId = "";
        try {
            // checkSelfPermission on the activity exists only from API 23, which is why the
            // version test comes first and the method carries @TargetApi.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
    // 获取权限
    private void getPermissions() {
        Log.d(TAG, "do getPermissions start");
        // Does the same check as checkNeedPermissionState plus requestPermissons in one pass:
        // initialise straight away when nothing is missing, otherwise ask for only the missing
        // permissions.
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // 未授予的权限为mPermissionList中完成添加
                mPermissionList.add(permissions[i]);
            }
        }
        // 判断是否为空
        Log.d(TAG, "check permissions and initSDK");
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            initSDK();
        } else {//请求权限方法
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            // Request code 1 is the only code onRequestPermissionsResult inspects for denials.
            ActivityCompat.requestPermissions(AppActivity.this, permissions, 1);
        }
    }

    //初始化广告
    private void initADSDK(JSONObject jsonObject){
        Log.e(TAG, "do ad SDK init Start");
        try {
            Log.d(TAG, "do ad SDK init in try catch");
            // getString throws JSONException when the key is absent, and a null jsonObject throws
            // NullPointerException. Both land in the catch below and leave mTTAdNative unset.
            String appId = jsonObject.getString("appId");
            if (appId == null) {
                Log.e(TAG, "do ad SDK init appId is null");
                return ;
            }
            // The holder must be initialised with the appId before get() is used. The native
            // loader is created from the application context rather than the activity.
            TTAdManagerHolder.init(app, appId);
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "do ad SDK init error" + e);
        }
    }

    // 初始化SDK
    private void initSDK() {
        //支持刘海屏机型
        API.getInstance().isFitNotch(true);
        // Registers one callback object for all channel SDK results. Each result that the script
        // must see is re-posted with runOnGLThread, because evalString has to run on the Cocos2d-x
        // GL thread.
        API.getInstance().initSDK(app, new SDKCallBack() {
            /**
             * 登录结果回调
             * @param sdkUser 登录用户
             */
            @Override
            public void onLoginResult(final SDKUser sdkUser) {
                // The fields are stored before posting, and the GL runnable reads these fields
                // rather than sdkUser. A second login before the runnable runs would therefore
                // send the newer values.
                userId = sdkUser.getUid();
                token = sdkUser.getToken();
                // The channel and game ids come from manifest metadata under these keys, not from
                // the login result.
                channelId = CommonUtils.getIntFromMateData(app, "QH_CHANNELID");
                gameId = CommonUtils.getIntFromMateData(app, "QH_GAME_ID");
                agentId = CommonUtils.getAgentId(app);
                Log.d(TAG, "login success uid = " + userId);
                Log.d(TAG, "login success token received");
                Log.d(TAG, "login success channelid = " + channelId);
                Log.d(TAG, "login success gameid = " + gameId);
                Log.d(TAG, "login success agentid = " + agentId);
                //回调游戏
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("userId", userId);
                            obj.put("token", token);
                            obj.put("gameId", gameId);
                            obj.put("channelId", channelId);
                            obj.put("agentId", agentId);
                            // The payload is placed inside single quotes as a JS string literal.
                            // For example
                            // {"userId":"42","token":"t","gameId":5,"channelId":7,"agentId":"a"}
                            // becomes window.running_call("login", '{...}').
                            Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"login\", '" + obj.toString() + "')");
                            Log.d(TAG, "sdk callback window.running_call('login')");
                        } catch (Exception e) {
                            Log.d(TAG, "do json put error " + e);
                        }
                    }
                });
            }

            /**
             * 登出结果回调
             * @param result
             */
            @Override
            public void onLogoutResult(int result) {
                Log.d(TAG, "SDK onLogout succ, errCode = " + result);
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "sdk callback window.running_call('logout')");

                        // Sent with no payload and whatever result code arrived, so the script
                        // cannot tell a failed logout from a successful one.
                        Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"logout\")");
                    }
                });
            }

            /**
             * 支付结果回调
             * @param payment 支付结果：10 成功，11 失败，33 取消
             */
            @Override
            public void onPayResult(int payment) {
                // Codes 10 success, 11 fail and 33 cancel. Only success and failure reach the
                // script, so a cancelled payment just logs, and any other code is ignored.
                switch (payment) {
                    case 33:
                        Log.d(TAG, "pay cancel");
                        break;
                    case 11:
                        Log.d(TAG, "pay fail");
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "sdk callback window.running_call(\"rechargeFail\")");
                                Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"rechargeFail\")");
                            }
                        });
                        break;
                    case 10:
                        Log.d(TAG, "pay success");
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "sdk callback window.running_call(\"rechargeSuccess\")");
                                Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"rechargeSuccess\")");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            /**
             * 初始化结果回调
             * @param result
             */
            @Override
            public void onInitResult(int result) {
                Log.d(TAG, "init SDK success errCode = " + result);
            }

            @Override
            public void onExtension(ExtensionBean bean) {
                // Extension events from the SDK are accepted and discarded.
                return;
            }

            /**
             * 分享结果回调：23 成功，24 失败，38 取消
             * @param errCode
             * @param message
             */
            @Override
            public void onShareRestlt(int errCode, String message) {
                // Codes 23 success, 24 failure and 38 cancel, following the same pattern as
                // payment: cancel and unknown codes never reach the script.
                switch (errCode) {
                    case 38:
                        Log.d(TAG, "SDK share cancel, errCode = " + errCode);
                        break;
                    case 24:
                        Log.d(TAG, "SDK share failed, errCode = " + errCode);
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "sdk callback window.running_call('shareFailed')");
                                Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"shareFailed\")");
                            }
                        });
                        break;
                    case 23:
                        Log.d(TAG, "SDK share success, errCode = " + errCode);
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "sdk callback window.running_call('shareSuccess')");
                                Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"shareSuccess\")");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            /**
             * 退出游戏回调，弹出确认对话框
             * @param isExit
             */
            @Override
            public void onExitResult(boolean isExit) {
                //退出游戏回调处理
                AlertDialog.Builder exitBuilder = new AlertDialog.Builder(app);
                exitBuilder.setTitle("退出游戏"); // 设置为对话框的标题
                exitBuilder.setMessage("是否退出游戏"); // 为对话框设置内容
                exitBuilder.setCancelable(true); // 对话框可取消
                // The "continue" button has an empty handler, so clicking it only dismisses the
                // dialog. Because the dialog is cancelable, back or an outside tap does the same.
                exitBuilder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() { // 为对话框设置一个“继续”按钮
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                exitBuilder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the activity first lets the activity's own teardown start
                        // before System.exit ends the process.
                        app.finish();
                        System.exit(0);
                    }
                });
                exitBuilder.show();
            }
        });
    }

    // 申请定义的权限
    private void requestPermissons() {
        // Depends on mPermissionList already being filled. On devices below Android 6.0 it is not
        // called, and onCreate goes straight to initSDK.
        if (mPermissionList.isEmpty()) {
            initSDK();
        } else {
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(AppActivity.this, permissions, 1);
        }
    }

    //加载视频广告
    private void loadAd(JSONObject jsonObject) {
        // uid and adCodeId start as null, so a failed JSON read is caught by the guard below
        // instead of reaching the builder.
        String uid = null;
        String adCodeId = null;
        try {
            uid = jsonObject.getString("uid");
            adCodeId = jsonObject.getString("adCodeId");
        } catch (Exception e) {
            Log.d(TAG, "load AD error " + e);
        }
        // An empty adCodeId is rejected as well, but an empty uid is allowed through.
        if (uid == null || adCodeId == null || adCodeId.isEmpty()) {
            Log.e(TAG, "uid or adId is null =======uid = " + uid + " adId = " + adCodeId);
            return;
        }
        // The reward name and media extra are empty and the amount is 1, so the reward carries no
        // game-specific data.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") // 奖励的名称
                .setRewardAmount(1)  // 奖励的数量
                .setUserID(uid)//用户id
                .setMediaExtra("") //附加参数
                .setOrientation(2) //期望视频的播放方向
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load ad error code = " + code + " message = " + message);            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "rewardVideoAd loaded");
                // Stored here with its listeners attached, but shown only from
                // onRewardVideoCached, once the video is cached.
                mttRewardVideoAd = ad;
                //设置广告互动监听回调
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.e(TAG, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.e(TAG, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.e(TAG, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e(TAG, "rewardVideoAd complete");
                        // Completion of playback is what notifies the script. onRewardVerify below
                        // only logs, so the script learns nothing about reward verification.
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "sdk callback window.running_call('videoOver')");
                                Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"videoOver\")");
                            }
                        });
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.e(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting the flag when the download is idle lets the next download show
                        // its toast and event again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Progress callbacks repeat, and the flag limits the toast and the
                        // downLoadActive event to the first one.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(app, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "sdk callback window.running_call('downLoadActive')");
                                    Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"downLoadActive\")");
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(app, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(app, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(app, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "sdk callback window.running_call('downLoadFinished')");
                                Cocos2dxJavascriptJavaBridge.evalString("window.running_call(\"downLoadFinished\")");
                            }
                        });
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(app, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "rewardVideoAd video cached");
                Log.e(TAG, "rewardVideoAd === Video cached & play video");
                // Shows the ad the moment it is cached, on the UI thread. A second cache callback
                // after the runnable has nulled the field only logs.
                if (mttRewardVideoAd != null) {
                    app.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mttRewardVideoAd.showRewardVideoAd(app, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                            mttRewardVideoAd = null;
                        }
                    });
                } else {
                    Log.d(TAG, "请先加载广告");
                }
            }
        });
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasDenied = false;
        // Denials count only for request code 1. Any other code, or an empty grantResults array,
        // leaves hasDenied false and falls through to initSDK.
        if (1 == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasDenied = true;
                    break;
                }
            }
        }

        // A single denied permission is enough to show the blocking dialog instead of initialising
        // the SDK.
        if (hasDenied) {
            showDialog();
        } else {
            initSDK();
        }
    }

    //调用sdk的方法
    public static String running_call(final String type, final String data) {
        Log.d(TAG, "do running_call");
        Log.d(TAG, "check action " + type);
        try {
            JSONObject jsonObject = null;
            // A null or empty data leaves jsonObject null. Actions that need data then fail in
            // their own try, or in this method's catch.
            if (data != null && data.length() != 0) {
                Log.d(TAG, "check data ===" + data);
                jsonObject = new JSONObject(data);
            }
            // A null type makes the switch throw NullPointerException, which the catch turns into
            // "". Unknown types skip every case and get the done message.
            switch (type) {
                case "initAdSDK":
                    app.initADSDK(jsonObject);
                    break;
                case "loadAd":
                    Log.d(TAG, "call load AD");
                    app.loadAd(jsonObject);
                    break;
                case "lookAd":
                    Log.d(TAG, "call look AD");
                    // The null check runs on the calling thread, while the show and the clear run
                    // later on the UI thread.
                    if (app.mttFullVideoAd != null) {
                        app.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                app.mttFullVideoAd.showFullScreenVideoAd(app, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                                app.mttFullVideoAd = null;
                            }
                        });
                    } else  {
                        Log.d(TAG, "请先加载广告");
                    }
                    break;
                case "clearAd":
                    // Posted to the UI thread so that it is ordered after any lookAd show runnable
                    // queued before it.
                    app.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app.mttFullVideoAd = null;
                        }
                    });
                    break;
                case "openLogin":
                    Log.d(TAG, "call login");
                    app.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            API.getInstance().login(app);
                        }
                    });
                    break;
                case "loginOut_sdk":
                    Log.d(TAG, "call logout");
                    app.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            API.getInstance().logout(app);
                        }
                    });
                    break;
                case "share":
                    Log.d(TAG, "call share");
                    app.screenShot(jsonObject);
                    break;
                case "pay":
                    Log.d(TAG, "call doPay");
                    app.doPay(jsonObject);
                    break;
                case "openUserCenter":
                    Log.d(TAG, "call openUserCenter");
                    app.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            API.getInstance().accountCenter(app);
                        }
                    });
                    break;
                case "clearLaunchImage":
                    // clearLaunchImage is accepted but only logs.
                    Log.d(TAG, "call clearLaunchImage and init SDK");
                    break;
                case "getDeviceInfo":
                    // Built and returned synchronously on the calling thread. totalMem is
                    // formatted by Formatter.formatFileSize into a readable size string.
                    ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    String memory = Formatter.formatFileSize(getContext(), memoryInfo.totalMem);
                    TelephonyManager phoneMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    String imei = app.getIMEI(phoneMgr);
                    // Values are joined into the JSON text as they are. The deviceId is ""
                    // whenever getIMEI could not read it.
                    String info = "{\"model\":\"" + Build.MODEL + "\", \"version\": \"" + Build.VERSION.RELEASE +
                            "\", \"brand\": \"" + Build.BRAND + "\", \"memory\": \"" + memory +
                            "\", \"deviceId\": \"" + imei + "\"}";
                    Log.d(TAG, "check device info ==== " + info);
                    // Returns straight from the switch, so the done message is not appended.
                    return info;
                case "submit":
                    app.doSubmitInfo(jsonObject);
                    Log.d(TAG, "call doSubmitInfo");
                    break;
                case "getInitContext":
                    Log.d(TAG, "get init data");
                    // A fixed configuration string, plus the channel id and agent id read from
                    // metadata at call time. Both are present whether or not login has happened.
                    return "{\"debug\": false, \"pf\":\"tt_dtyymand9k\", \"pfn\": \"tt_dtyymand9k\", \"pfv\":\"1.1\", \"version_code\": 22, \"login_by_sdk\": true, \"apiPath\":\"http://api.game.example/gw/\", \"param2\":\"" + CommonUtils.getIntFromMateData(app, "QH_CHANNELID") + "\", \"param3\":\"" + CommonUtils.getAgentId(app) +"\"}";
            }
            return "running_call done, action:" + type;
        } catch (Exception e) {
            Log.d(TAG, "running_call error " + e);
        }
        // Reached only through the catch. The script receives "" for parse errors, a null type and
        // any runtime error.
        return "";
    }


    /**
     * Maps a script event name to the SDK data type and reports role data. It returns early for
     * events that should not be reported, and for event names that have no mapping.
     */
    public void doSubmitInfo(final JSONObject jsonObject) {
        Log.d(TAG, "doSubmitInfo start");
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, so a null payload is dropped silently on the UI
                // thread.
                if (jsonObject == null) {
                    return;
                }
                try {
                    String type = jsonObject.getString("type");
                    int dataType = 0;
                    String taskId = null;
                    int gameDuration = 0;
                    switch (type) {
                        case "createSuccess":
                            dataType = 2;//创建角色
                            break;
                        case "loginSuccess":
                            dataType = 3;//进入游戏
                            break;
                        case "levelUp":
                            dataType = 4;//角色升级
                            break;
                        case "logoutSubmit":
                            dataType = 5;//游戏下线
                            gameDuration = jsonObject.getInt("loginTime");
                            break;
                        case "completeTutorial":
                        case "heartFlash":
                        case "pay":
                            // These three events are deliberately not reported, and they return
                            // before sex or any role field is read.
                            return;
                        case "pickServer":
                            dataType = 1;//进入服区
                            break;
                        case "getTaskRwd":
                            dataType = 6;//任务奖励
                            taskId = jsonObject.getString("taskId");
                            break;
                        // An unknown type leaves dataType 0. It still needs a sex key to get past
                        // the next read, and then returns at the check below.
                        default :
                            break;
                    }
                    int sex = jsonObject.getInt("sex");
                    // Every value of sex takes the default branch, so the key only has to be
                    // present.
                    switch (sex) {
                        default:
                            if (dataType == 0) {
                                return;
                            }
                            UserExtraData data = new UserExtraData();//创建user实体对象
                            data.setDataType(dataType); // 类型，1-进入服区，2-创建角色，3-进入游戏，4.角色升级 5.游戏下线
                            data.setServerID(jsonObject.getString("serverId")); // game server ID
                            data.setServerName(jsonObject.getString("serverName"));   // game server name
                            data.setRoleName(jsonObject.getString("name")); // 角色名
                            data.setRoleLevel(jsonObject.getString("level"));// 角色等级
                            data.setRoleID(jsonObject.getString("uid")); // 角色ID
                            data.setMoneyNum(jsonObject.getString("cash")); // 当前用户身上所拥有的元宝总额
                            // created is read as a long. A missing key or one that cannot be read
                            // as a number aborts the whole report through the catch.
                            data.setRoleCreateTime(jsonObject.getLong("created")); // 角色创建时间
                            data.setGuildId(jsonObject.getString("clubId")); // 工会ID
                            data.setGuildName(jsonObject.getString("clubName")); // 工会名
                            data.setGuildLevel(jsonObject.getString("clubLevel")); // 工会等级

                            // A task id takes precedence over the game duration. A duration of 0
                            // counts as absent, so a logoutSubmit with loginTime 0 sends an empty
                            // extension, while loginTime 360 sends {"game_duration":360}.
                            if (taskId != null) {
                                JSONObject obj = new JSONObject();
                                obj.put("main_task_id", taskId);
                                data.setExtension(obj.toString()); // 格式：{"main_task_id":"任务id(String)"}
                                data.setEvent_type("main_task");   // 固定值为：'main_task'
                            } else if (gameDuration != 0) {
                                JSONObject obj = new JSONObject();
                                obj.put("game_duration", gameDuration);
                                data.setExtension(obj.toString());
                            }
                            else {
                                data.setExtension("");
                            }

                            API.getInstance().reportUserInfo(app, data);
                            break;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "doSubmitInfo error:" + e);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the task-root test. A second non-root instance still replaces the static
        // reference even though it skips all SDK setup.
        app = this;
        this.savedInstanceState = savedInstanceState;
        // When the activity is not the task root, it returns right after super.onCreate and
        // initialises none of the SDKs.
        if (!this.isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        API.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Runtime permissions exist only from Android 6.0. Older versions grant them at install
        // time, so the SDK is initialised directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断版本号
            checkNeedPermissionState();// 检查需要的权限
            requestPermissons(); //申请权限或初始化sdk
        }
        else {
            initSDK();
        }
        String packageName = app.getPackageName();
        Log.e(TAG, "check packageName " + packageName);
        // Uses the package name as the install channel reported to the stats service, then
        // registers lifecycle tracking on the whole application.
        StatConfig.setInstallChannel(app, packageName);
        StatService.registerActivityLifecycleCallbacks(this.getApplication());
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both the wrapper and the channel SDK, and each receives the same request
        // code.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        API.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is forwarded to both SDKs after the framework has handled it.
        SDKWrapper.getInstance().onNewIntent(intent);
        API.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        API.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop and destroy run super first and then notify the SDKs, the reverse of onStart below.
        SDKWrapper.getInstance().onStop();
        API.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
        API.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // The wrapper sees the back press before the framework acts on it.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The wrapper is told about the change before super and the channel SDK after it.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        API.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The wrapper restores and saves state before super. The channel SDK sees the outgoing
        // bundle only after super has written to it.
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
        API.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes only to the channel SDK, not to the wrapper.
        API.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause call super first and then both SDKs.
        SDKWrapper.getInstance().onResume();
        API.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        API.getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        // Both SDKs are started before super.onStart, unlike the other lifecycle forwards.
        API.getInstance().onStart(this);
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "check kecode " + keyCode);
        // Back is handed to API.exit, and the exit confirm dialog is built in onExitResult. Back
        // is consumed here, so the default handling does not finish the activity; other keys go
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            API.getInstance().exit(app);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both buttons end the process. "OK" first opens this app's settings page so the user can
     * grant permissions, and "Cancel" just exits.
     */
    public void showDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(app)
                    .setMessage("需要获取该权限，否则游戏无法正常运行")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                            // The settings screen is started first so that it can open while this
                            // process is ending.
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());

                        }
                    }).create();
        }
        mPermissionDialog.show();
    }

    /**
     * Reads a url from the payload and shares it with the fixed position "RIGHT_BOTTOM". The
     * outcome returns through onShareRestlt, and a missing url or a null payload only logs.
     */
    public void screenShot(final  JSONObject jsonObject) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = jsonObject.getString("url");
                    API.getInstance().gameShare(url, "RIGHT_BOTTOM");
                } catch (Exception e) {
                    Log.d(TAG, "screenShot error:" + e);
                }
            }
        });
    }
}
