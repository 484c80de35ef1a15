/*
 * Tip dialog built from the solmetra_dialog_download_tips layout, which closes when its confirm
 * view is tapped.
 */
package com.solmetra.sdk.widget;

import android.view.View;
import android.widget.TextView;

import com.solmetra.sdk.dialog.BaseDialogFragment;
import com.solmetra.sdk.utils.RUtils;

/**
 * 下载提示弹框，点击确认后关闭
 */

public class JzDownloadTipsDialog extends BaseDialogFragment {

    private TextView solmetra_tv_confirm;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_download_tips";
    }

    @Override
    public void initView(View view) {
        solmetra_tv_confirm = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_confirm"));
        solmetra_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, dismissAllowingStateLoss does not throw if the host's state has
                // already been saved.
                dismissAllowingStateLoss();
            }
        });
    }
}
