/*
 * A full-screen activity whose only content is one H5Webview. onCreate builds the view and loads
 * the intent's "url" extra into it. A back press steps back through the page history and closes
 * the activity only when no earlier page is left. onDestroy destroys the web view before the
 * activity itself goes away.
 */
package com.solmetra.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solmetra.sdk.webview.H5Webview;

/**
 * 通用网页：在带 JS 接口的 H5Webview 里打开 intent 的 "url"
 */
public class CommonWebActivity extends Activity {
    private H5Webview mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebview = new H5Webview(this);
        setContentView(mWebview);
        mWebview.loadwebUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebview.destroy();
        super.onDestroy();
    }
}
