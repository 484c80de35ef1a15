/*
 * Base for popup windows that inflate a layout found by name. The constructor only stores the
 * activity, so subclasses must call initData before the popup has any content.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.solmetra.sdk.utils.RUtils;

public abstract class BasePopupWindow extends PopupWindow {
    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
    }

    protected void initData() {
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout",getLayoutId()), null);
        initView(view);
        setContentView(view);
    }

    public abstract String getLayoutId();

    public abstract void initView(View v);
}
