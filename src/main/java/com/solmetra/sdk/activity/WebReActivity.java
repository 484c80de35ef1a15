/*
 * Runs a web payment page in a full-screen WebView and hands the payment step to the Alipay or
 * WeChat app when the page navigates to their schemes. onCreate sets Constants.ISWEBPAY, shows a
 * loading dialog, loads the pay_url extra and attaches SampleWebViewClient. Its
 * shouldOverrideUrlLoading launches the matching app with ACTION_VIEW and finishes, or posts
 * PayResultEvent 11 when that app is not installed. After other pages finish, an 8-second timer
 * closes the activity if it is still in front, and injected script lets the page's first link
 * close it too. Back posts PayResultEvent 33.
 */
package com.solmetra.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmetra.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WebReActivity extends Activity {

    private WebView mWeb_Recharge;

    private String mPath;
    private Timer timer;
    private final String PAY_URL = "pay_url";
    /**
     * Tested as a prefix with startsWith.
     */
    private final String PAY_WX = "weixin:";
    private final String PAY_AL = "alipays://";
    /**
     * Replaced by the now extra, which may be null. Only the exact string 1 selects the
     * immediate-launch branch in onCreate.
     */
    private String NOW = "0";

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.ISWEBPAY = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(RUtils.addRInfo("layout", "solmetra_web_recharge"));
        Intent intent = getIntent();
        mPath = intent.getStringExtra(PAY_URL);
        NOW = intent.getStringExtra("now");
        mWeb_Recharge = (WebView) findViewById(RUtils.addRInfo("id", "solmetra_web_recharge"));
        // Color 0 is fully transparent, so whatever lies behind the WebView shows through.
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);
        Log.e("solmetra", mPath);
        Log.e("solmetra", "now to load");
        LoadingDialog.showDialogForLoading(this, "正在拉起支付", false);
        // The page starts loading before the JavaScript bridge and SampleWebViewClient are
        // attached just below.
        mWeb_Recharge.loadUrl(mPath);
        // Registered under imagelistner, the name that the script injected by openImage() calls.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
        // With now equal to 1, a weixin: URL is opened straight in WeChat and the activity
        // finishes. Any other URL is loaded a second time with a fresh client.
        if ("1".equals(NOW)) {
            if (mPath.startsWith(PAY_WX)) {
                Intent wechatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPath));
                startActivity(wechatIntent);
                finish();
            } else {
                mWeb_Recharge.loadUrl(mPath);
                mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
            }
        }
    }


    /**
     * Bridge object exposed to page script; the context argument is not kept.
     */
    public class JavascriptInterfaces {
        public JavascriptInterfaces(Context context) {

        }

        @JavascriptInterface
        public void openImage(String img) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the auto-close timer if one was started, and always dismisses the loading dialog
        // shown in onCreate.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        LoadingDialog.cancelDialogForLoading();
    }

    //利用javascript获取对象
    private void openImage() {
        // Runs after every finished page while the activity is alive. It makes a click on the
        // first a element call imagelistner.openImage, which closes the activity. If the page has
        // no a element, objs[0] is undefined, so the script throws in the page and no handler is
        // attached.
        mWeb_Recharge.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a" +
                "\");objs[0].onclick=function(){window.imagel" +
                "istner.openImage(this.src);  }})()");
    }

    /**
     * Posts PayResultEvent 33 so the listener learns the payment was abandoned. setBackground
     * needs API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("solmetra", "onBackPressed:");
        mWeb_Recharge.setBackground(null);
        finish();
        EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
    }

    /**
     * Handles the back key, with the same clear, finish and post 33 steps as onBackPressed; every
     * other key goes on to the default handling.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("solmetra", "OnKeyDown:" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mWeb_Recharge.setBackground(null);
                finish();
                EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
                break;

            default:

                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    private class SampleWebViewClient extends WebViewClient {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("solmetra", "url : " + url);
            if (!isDestroyed() && !isFinishing()) {
                boolean result = parseAlipayScheme(url);
                if (result) {
                    if (!CommonUtils.isAppInstalled(WebReActivity.this, "com.eg.android.AlipayGphone")) {
                        LoadingDialog.cancelDialogForLoading();
                        EventBus.getDefault().post(new PayResultEvent(11, "请安装支付宝后重试"));
                        ToastUtils.toastShow(WebReActivity.this, "请安装支付宝后重试");
                        finish();
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        Uri alipayUri = Uri.parse(url);
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, alipayUri);
                        startActivity(mIntent);
                        finish();
                        // true keeps the WebView from loading the Alipay URL itself, since the
                        // external app now handles it.
                        return true;
                    }
                } else if (url.startsWith(PAY_WX)) {
                    if (url.startsWith(PAY_WX) && !CommonUtils.isAppInstalled(WebReActivity.this, "com.tencent.mm")) {
                        ToastUtils.toastShow(WebReActivity.this, "请确认微信已安装，并处于开启状态");
                        LoadingDialog.cancelDialogForLoading();
                        EventBus.getDefault().post(new PayResultEvent(11, "请确认微信已安装，并处于开启状态"));
                        finish();
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                        // true keeps the WebView from loading the weixin: URL itself, since the
                        // external app now handles it.
                        return true;
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                Log.e("solmetra", "already close");
                mWeb_Recharge = null;
                if (timer != null) {
                    timer.cancel();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onPageFinished(WebView view, String url) {
            if (!isDestroyed() && !isFinishing()) {
                super.onPageFinished(view, url);
                Log.e("solmetra", "onPageFinished : " + url);
                if (!url.startsWith(PAY_WX)) {
                    if (!url.contains("alipay")) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (isTopActivity(WebReActivity.class)) {
                                    Log.e("solmetra", "top");
                                    LoadingDialog.cancelDialogForLoading();
                                    finish();
                                } else {
                                    Log.e("solmetra", "not top");
                                    cancel();
                                }
                            }
                        }, 8000);
                    }
                }
                openImage();
            } else {
                Log.e("solmetra", "already close");
                mWeb_Recharge = null;
                if (timer != null) {
                    timer.cancel();
                }
            }
        }

        /**
         * Matches the scheme at the start of the URL only, so a page URL that carries an alipays
         * link in its query string stays in the WebView.
         */
        private boolean parseAlipayScheme(String url) {
            boolean result = false;
            if (url.startsWith(PAY_AL)) {
                result = true;
            }
            return result;
        }

        /**
         * Reads the top activity of the first task returned by getRunningTasks(1) and matches by
         * substring, so any class name containing WebReActivity's full name also counts.
         */
        private boolean isTopActivity(Class cls) {
            return ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(1)
                    .get(0)
                    .topActivity
                    .getClassName().contains(cls.getName());
        }
    }
}
