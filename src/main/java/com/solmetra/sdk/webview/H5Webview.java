/*
 * WebView subclass that configures itself at construction for a script-heavy page. It turns
 * JavaScript, DOM storage and caching on and file access off, adds a user-agent suffix built from
 * the app version, and exposes a JavaScript bridge named h5And backed by WebJs. Pages are loaded
 * through loadwebUrl, which records the base URL whose host the navigation hook checks to add or
 * remove the bridge. When a non-blank page finishes, the registered WebViewLoadProcess is told and
 * the shared loading dialog is dismissed. setCallback swaps in a client from H5WebviewManager, and
 * from then on that client does the load reporting.
 */
package com.solmetra.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solmetra.sdk.webview.callback.WebViewLoadProcess;
import com.solmetra.sdk.webview.js.WebJs;
import com.solmetra.sdk.widget.LoadingDialog;

public class H5Webview extends WebView {

    private Context mContext;
    /**
     * Listener for finished non-blank pages. The construction-time client reads it at every page
     * finish, so setWebViewLoadProcess can change it later.
     */
    private WebViewLoadProcess mH5WebviewLoadCallback;
    private int mWebCnt;
    private int cnt;
    /**
     * Base URL from the last loadwebUrl call; its host decides whether a navigation keeps the
     * h5And bridge. It stays null when pages are loaded with plain loadUrl, and then every
     * navigation removes the bridge.
     */
    private String mBasicUrl;
    private LinearLayout mLlgame;

    RelativeLayout.LayoutParams layoutParams;

    public H5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("solmetra", "normal webview");
        mContext = context;
        initwebview();
    }

    public H5Webview(Context context) {
        super(context);
        Log.i("solmetra", "normal webview");
        mContext = context;
        initwebview();
    }

    /**
     * Runs once from each constructor and applies every setting and client. The constructors
     * ignore the returned value.
     */
    private H5Webview initwebview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = getSettings();
        // 让JavaScript自动打开窗口，默认false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置WebView的DOM存储API是否可用
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy even if it has expired, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        // Runs after the settings above and reads the current user-agent string, so the suffix is
        // appended to the WebView default.
        setUa();
        webSettings.setJavaScriptEnabled(true);//注入js权限
        // 4.2 以下页面脚本能经反射调到桥对象的任意方法，只在 4.2 及以上（只暴露 @JavascriptInterface 方法）注入
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The cast requires the constructing Context to be an Activity, otherwise construction
            // throws ClassCastException. The bridge gets a null listener, so forceVerify outcomes
            // from it are not reported anywhere.
            addJavascriptInterface(new WebJs((Activity) mContext, null), "h5And");
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // h5And 只留给打开的站点：跳到别的站点的页面拿不到桥，回到本站再注入
                if (mBasicUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mBasicUrl).getHost())) {
                    addJavascriptInterface(new WebJs((Activity) mContext, null), "h5And");
                } else {
                    removeJavascriptInterface("h5And");
                }
                // Returning false lets the WebView load the URL itself; the hook only adjusts the
                // bridge.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("solmetra", "load finish");
                // Checks the view's current URL, so about:blank loads from loadBlank neither
                // report completion nor dismiss the loading dialog.
                if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
                    if (mH5WebviewLoadCallback != null) {
                        mH5WebviewLoadCallback.onLoadFinish();
                    }
                    LoadingDialog.cancelDialogForLoading();
                }
                super.onPageFinished(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient());

        return this;
    }

    /**
     * 在默认UA后追加 " wzweb/{versionName}.{versionCode}"
     */
    private void setUa() {
        String ua = getSettings().getUserAgentString();
        String appInfo = "";
        try {
            // A versionName X and versionCode N give the suffix " wzweb/X.N". The package info is
            // fetched twice, once for each part.
            appInfo = " wzweb/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "." +
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, appInfo stays empty and the user agent is written back
            // unchanged.
            e.printStackTrace();
        }
        appInfo = ua + appInfo;
        getSettings().setUserAgentString(appInfo);
        return;
    }


    public void loadBlank() {
        Log.i("solmetra", "gameUrl is loadBlank");
        // onPageFinished ignores about:blank, so no load callback fires for this page.
        loadUrl("about:blank");
    }

    public void loadwebUrl(String basicUrl) {
        // Recorded before loading, so host checks made during this load already compare against
        // it.
        mBasicUrl = basicUrl;
        loadUrl(basicUrl);
    }


    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    public void setCallback(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
        // Replaces the client installed in initwebview. The new client captures this callback when
        // it is created and has no h5And host check, so later setWebViewLoadProcess calls do not
        // reach it.
        setWebViewClient(H5WebviewManager.getWebViewClient(this, mH5WebviewLoadCallback));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setWebViewLoadProcess(WebViewLoadProcess callback) {
        // Only stores the field that the construction-time client reads. It has no effect on a
        // client installed by setCallback.
        mH5WebviewLoadCallback = callback;
    }
}
