/*
 * Base for plain dialogs whose subclasses give a layout id. Both constructors inflate that layout,
 * set it as content and keep the dialog open against back press and outside touches.
 */
package com.solmetra.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 对话框基类
 *
 */
public abstract class BaseDialog extends Dialog {
    protected View mBaseView;
    protected Context mContext;

    public BaseDialog(@NonNull Context context) {
        super(context);
        // getResID is called from the constructor, before subclass fields are initialized, so it
        // must not depend on them.
        initView(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected abstract int getResID();

    private void initView(Context context) {
        mBaseView = LayoutInflater.from(context).inflate(getResID(), null);
        setContentView(mBaseView);
        // 设置对话框不能消失
        setCanClose();
    }

    /**
     * 设置对话框不能消失
     */
    private void setCanClose() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
