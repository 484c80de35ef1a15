/*
 * Minimal BaseDialog subclass: both constructors store the context and call initView, which does
 * nothing, and getResID returns 0.
 */
package com.solmetra.sdk.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

public class PermissionTipDialog extends BaseDialog{
    private TextView solmetra_tv_dialog_sure;
    private Context context;


    @Override
    protected int getResID() {
        return 0;
    }

    public PermissionTipDialog(@NonNull Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public PermissionTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        initView();
    }

    /**
     * Runs from both constructors right after super, so any view setup placed here happens at
     * construction.
     */
    private void initView() {

    }
}
