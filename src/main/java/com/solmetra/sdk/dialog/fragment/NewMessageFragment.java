/*
 * Displays the first notice from a NoticeBean event in an embedded WebView and sends every link
 * followed inside it to CommonWebActivity. The root view is inflated once and kept, then detached
 * from any old parent before reuse. The fragment registers for EventBus events when its view is
 * created and unregisters when that view is destroyed.
 */
package com.solmetra.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.greenrobot.event.EventBus;
import com.solmetra.sdk.activity.CommonWebActivity;
import com.solmetra.sdk.model.NoticeBean;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;

public class NewMessageFragment extends Fragment {
    private Context mContext;
    private WebView solmetra_wv_notice;
    private View mConvertView;
    private String noticeUrl;

    /**
     * Both onAttach overloads store the same context, so it is set whichever one the platform
     * calls, including when both are called.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "solmetra_fragment_notice_newmessage"), null);
        }
        // A kept view that is still attached to an earlier container is removed from it first,
        // since a view can have only one parent.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }

        initView(mConvertView);
        return mConvertView;
    }

    private void initView(View view) {
        solmetra_wv_notice = (WebView) view.findViewById(RUtils.addRInfo("id", "solmetra_wv_notice"));

        solmetra_wv_notice.getSettings().setJavaScriptEnabled(true);//设置WebView属性，允许执行js脚本
        solmetra_wv_notice.getSettings().setSupportZoom(true);          //支持缩放
        solmetra_wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Cached content is used whenever it is present, even if stale; the network is used only
        // when nothing is cached.
        solmetra_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        solmetra_wv_notice.setWebViewClient(new NewWebViewClient());

        solmetra_wv_notice.getSettings().setBuiltInZoomControls(false);//是否启用内置缩放机制
        solmetra_wv_notice.getSettings().setUseWideViewPort(true);

        solmetra_wv_notice.setInitialScale(70);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NoticeBean event) {
        // Events with no data items are ignored and the current page stays loaded; otherwise only
        // the URL of item 0 is used.
        if (event != null && event.getData().size() > 0) {
            noticeUrl = event.getData().get(0).getURL();
        } else {
            return;
        }
        String url = event.getData().get(0).getURL();
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo().getUid() != null) {
            solmetra_wv_notice.loadUrl(url);
        } else
            solmetra_wv_notice.loadUrl(url);
    }

    class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
            return true;
        }
    }

}
