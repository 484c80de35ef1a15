/*
 * A non-cancelable update prompt whose message, download URL and mode come only from the arguments
 * Bundle, under the key constants below. initView binds the views. Confirm either opens the URL in
 * a browser (download type "1") or calls startDownLoad, which starts SolmetraDownLoadService and, for
 * update types "2" and "3", also adds a DownLoadDialog. Update type "3" hides the close button and
 * keeps the dialog open after the browser path. Arguments must be set before the view is created,
 * since every handler reads them.
 */
package com.solmetra.sdk.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.sdk.dialog.BaseDialogFragment;
import com.solmetra.sdk.service.SolmetraDownLoadService;
import com.solmetra.sdk.utils.RUtils;

public class VersionUpdateDialog extends BaseDialogFragment {

    private TextView solmetra_tv_version_upgrade, solmetra_tv_confirm;
    private ImageView solmetra_iv_close_dia;
    /**
     * Unlike the other keys, this one is not final.
     */
    public static String DOWNLOADTYPE = "downloadType";//下载类型  1：跳转浏览器
    public final static String UPDATETIP = "UpdateTip";
    public final static String VERSIONNAME= "versionName";//版本号
    public final static String DOWNLOADPATH = "downloadPath";//下载地址
    public final static String UPDATETYPE= "UpdateType";//更新类型


    @Override
    public String getLayoutId() {
        return "solmetra_view_versionundate";
    }

    @Override
    public void initView(View v) {
        // The back key and outside touches cannot close the dialog; only the close button or
        // confirm can.
        this.setCancelable(false);
        solmetra_tv_version_upgrade = (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tv_version_upgrade"));
        // getArguments must be non-null here, since this line runs outside any try block.
        solmetra_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        solmetra_tv_confirm = (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tv_confirm"));
        solmetra_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String downloadType = getArguments().getString(DOWNLOADTYPE);
                    // Only "1" goes to the browser; any other value, including a missing one,
                    // takes the download-service path.
                    if ("1".equals(downloadType)) {
                        openBrowser();
                        String type = getArguments().getString(UPDATETYPE);
                        // For type "3" the prompt stays up after the browser opens, and the close
                        // button is hidden, so it cannot be closed from here.
                        if (!"3".equals(type)) {
                            dismissAllowingStateLoss();
                        }
                    } else {
                        startDownLoad();
                        dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    // Any failure is only printed, and the dialog stays showing.
                    e.printStackTrace();
                }

            }
        });

        solmetra_iv_close_dia = (ImageView) v.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception when the activity state has already
                // been saved.
                dismissAllowingStateLoss();
            }
        });
        String type = getArguments().getString(UPDATETYPE);
        // Type "3" leaves the user with the confirm button as the only control.
        if ("3".equals(type)) {
            solmetra_iv_close_dia.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the download URL with a VIEW intent, then adds a JzDownloadTipsDialog. If starting the
     * activity throws, the exception is caught before the tips dialog is added.
     */
    private void openBrowser() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(getArguments().getString(DOWNLOADPATH));
            intent.setData(content_url);
            getActivity().startActivity(intent);
            JzDownloadTipsDialog mJzDownloadTipsDialog = new JzDownloadTipsDialog();
            if (!mJzDownloadTipsDialog.isAdded() && !mJzDownloadTipsDialog.isVisible() && !mJzDownloadTipsDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(mJzDownloadTipsDialog, "tipsDialog").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口下载更新包
     */
    public void startDownLoad() {
        // A null type skips the progress dialog; types "2" and "3" show a DownLoadDialog carrying
        // the update tip.
        String type = getArguments().getString(UPDATETYPE);
        if (type != null && (type.equals("2")||type.equals("3"))) {
            DownLoadDialog mDownLoadDialog = new DownLoadDialog();
            mDownLoadDialog.setTextHint(getArguments().getString(UPDATETIP));
            if (!mDownLoadDialog.isAdded() && !mDownLoadDialog.isVisible() && !mDownLoadDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(mDownLoadDialog, "downLoadDialog").commitAllowingStateLoss();
            }
        }
        // The service is started for every type, with the URL under "downloadTaskId" and the
        // download type under "downloadTaskType".
        Intent intent = new Intent(mContext, SolmetraDownLoadService.class);
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType", getArguments().getString(DOWNLOADTYPE));
        mContext.startService(intent);
    }
}
