/*
 * Non-cancelable dialog that shows update download progress, fed by DownLoadBean events from
 * EventBus. It registers in initView and unregisters in onDestroy. Each event updates the bar, the
 * percent text and the downloaded/total size in megabytes. On success or 100 percent it swaps the
 * progress area for the confirm button, whose click asks DownloadManagerUtils to install the APK.
 * setTextHint has to be called before the view is built, because the hint is applied only in
 * initView.
 */
package com.solmetra.sdk.widget;

import android.app.DownloadManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.solmetra.sdk.dialog.BaseDialogFragment;
import com.solmetra.sdk.model.DownLoadBean;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.versionupdates.DownloadManagerUtils;

/**
 * 版本更新的DownLoad进度条弹框
 */

public class DownLoadDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout solmetra_ll_progress;
    private LoadingProgress solmetra_progress;
    private TextView solmetra_tv_percent;
    private TextView solmetra_zise;
    private TextView solmetra_tv_hint;
    private TextView solmetra_tv_confirm;
    private String textHint;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_download";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        solmetra_ll_progress = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "solmetra_ll_progress"));
        solmetra_progress = (LoadingProgress) view.findViewById(RUtils.addRInfo("id", "solmetra_progress"));
        solmetra_tv_confirm = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_confirm"));
        solmetra_tv_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_hint"));
        solmetra_tv_percent = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_percent"));
        solmetra_zise = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_zise"));
        solmetra_tv_hint.setText(textHint);
        solmetra_tv_confirm.setOnClickListener(this);
        // Back presses and outside taps do not close the dialog while it is showing.
        setCancelable(false);


    }

    @Override
    public void onClick(View v) {
        if (v == solmetra_tv_confirm) {
            DownloadManagerUtils.getInstance().installApk();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread, following its onEventMainThread naming rule. The
     * null check ignores events that arrive before initView.
     */
    public void onEventMainThread(DownLoadBean downLoadBean) {
        if (solmetra_progress != null) {
            solmetra_progress.setProgress(downLoadBean.getUpdateProgress());
            solmetra_tv_percent.setText(downLoadBean.getUpdateProgress() + "%");

            // Multiplying by 100 before the integer divisions keeps two decimal places: 5,500,000
            // bytes gives 550,000,000 / 1024 = 537,109, then / 1024 = 524, then / 100f = 5.24.
            float downloadedMb = downLoadBean.getDownloadBytes() * 100L / 1024 / 1024 / 100f;
            // Truncates to whole megabytes, so 20,000,000 bytes gives 19.
            int totalMb = (int) (downLoadBean.getTotalBytes() / 1024 / 1024);
            // Caps the shown amount at the truncated total: 19,990,000 bytes works out to 19.06
            // and is shown as 19.0 against 19M.
            downloadedMb = downloadedMb > totalMb ? totalMb : downloadedMb;
            solmetra_zise.setText(downloadedMb + "M/" + totalMb + "M");
            // Either the download status or a reported 100 percent is enough to show the install
            // button.
            if (downLoadBean.getStatus() == DownloadManager.STATUS_SUCCESSFUL || downLoadBean.getUpdateProgress() == 100) {
                solmetra_progress.setVisibility(View.GONE);
                solmetra_ll_progress.setVisibility(View.GONE);
                solmetra_tv_confirm.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setTextHint(String textHint) {
        this.textHint = textHint;
    }
}
