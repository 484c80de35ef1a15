/*
 * WebViewClient that reports finished non-blank page loads to a WebViewLoadProcess and dismisses
 * the shared loading dialog. It also sends every resource request through the cache interceptor
 * singleton. H5WebviewManager.getWebViewClient builds instances, sometimes as an anonymous
 * subclass.
 */
package com.solmetra.sdk.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmetra.sdk.webview.callback.WebViewLoadProcess;
import com.solmetra.sdk.widget.LoadingDialog;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class JzWebViewClient extends WebViewClient {

    /**
     * Set once in the constructor; using a different listener means building a new client.
     */
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public JzWebViewClient(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("tanwan", "load finish");
        // Checks the view's current URL rather than the url argument, so about:blank loads are
        // skipped.
        if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
            Log.i("tanwan", "url isn't blank");
            mH5WebviewLoadCallback.onLoadFinish();
            LoadingDialog.cancelDialogForLoading();
        }
        super.onPageFinished(view, url);
    }

    @Nullable
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Both overloads defer to the interceptor, and a null result lets WebView fetch the
        // resource itself. WebView makes these calls off the UI thread.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }
}
