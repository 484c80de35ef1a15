/*
 * Builds WebView clients and loads URLs, choosing by API level between WebView's own loading and
 * the cache interceptor's loadUrl. Both client variants are JzWebViewClient, so load-finished
 * reporting and resource interception behave the same on every level.
 */
package com.solmetra.sdk.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmetra.sdk.webview.callback.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5WebviewManager {

    /**
     * On API 21 and up the plain JzWebViewClient is returned. Below that, an anonymous subclass
     * sends every navigation through the interceptor into the captured webView and returns true,
     * so WebView does not also load it.
     */
    public static WebViewClient getWebViewClient(final WebView webView, WebViewLoadProcess callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new JzWebViewClient(callback);
        }
        return new JzWebViewClient(callback) {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                return true;
            }
        };
    }


    /**
     * Uses the same split as getWebViewClient: a direct loadUrl on API 21 and up, and the
     * interceptor's loadUrl below that.
     */
    public static void loadUrl(WebView webView, String url) {
        Log.i("tanwan", "the gameUrl is " + url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.loadUrl(url);
        } else {
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
        }
    }


}
