/*
 * Contract for a page-hosting view: load a URL or a blank page, register the load-finished
 * callback, set the base URL with a return type chosen at the call site, and tear down.
 */
package com.solmetra.sdk.webview.callback;

public interface IWebview {

    public void loadwebUrl(String url);

    public void setCallback(WebViewLoadProcess processBack);

    public <T extends IWebview> T setBasicUrl(String basicUrl);

    public void setBackgroundResource(int id);

    public void setVisibility(int visibility);

    public void onDestroy();

    void loadBlank();
}
