/*
 * Callback told when a non-blank page finishes loading in the web view.
 */
package com.solmetra.sdk.webview.callback;

public interface WebViewLoadProcess {
    void onLoadFinish();
}
