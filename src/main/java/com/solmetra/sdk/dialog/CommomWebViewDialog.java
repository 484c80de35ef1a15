/*
 * Shows a web page inside a dialog with a title bar and a close icon. The constructor stores the
 * URL and title, and initView loads the page and sets the title, giving channels other than "1"
 * and "68" a flat title color. Only the close icon handles clicks, and onDestroy drops the WebView
 * reference.
 */
package com.solmetra.sdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;

/**
 * 通用的webview
 */
@SuppressLint("ValidFragment")
public class CommomWebViewDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView solmetra_iv_close_dia;
    private TextView solmetra_tv_top_title;
    private WebView solmetra_dialog_webview;
    private String url, title;

    /**
     * Only stores the page and title; nothing loads until initView builds the view.
     */
    public CommomWebViewDialog(String loadUrl, String titleText) {
        this.url = loadUrl;
        this.title = titleText;
    }

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_commom_webview";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        solmetra_dialog_webview = (WebView) view.findViewById(RUtils.addRInfo("id", "solmetra_dialog_webview"));
        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        // The page starts loading as soon as the WebView is found, before the title and close icon
        // are set up.
        solmetra_dialog_webview.loadUrl(url);
        solmetra_tv_top_title.setText(title);

        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            solmetra_tv_top_title.setBackground(null);
            solmetra_tv_top_title.setBackgroundColor(Color.parseColor("#3389ec"));
        }
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (solmetra_iv_close_dia == v) {
            dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this field's reference to the WebView after the base class teardown has run.
        solmetra_dialog_webview = null;
    }
}
