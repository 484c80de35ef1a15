/*
 * Base for dialog fragments that load their layout by resource name. Subclasses supply getLayoutId
 * and initView. onCreateView inflates the layout, makes the window transparent and untitled,
 * centers it and then calls initView. onStart then sizes the window from the activity's display.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solmetra.sdk.utils.RUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    protected static final float ALPHA = 1.0f;
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the activity as the context for subclasses; it is null until the fragment is
        // attached.
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        int layoutId = RUtils.addRInfo("layout", getLayoutId());
        View view = inflater.inflate(layoutId, container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = wlp.height;
        window.setAttributes(wlp);

        // Called after inflation so that subclasses can look up their views in the returned tree.
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Landscape takes 40% of each dimension and portrait takes 70% width by 22.5% height; for
        // example, 1920x1080 gives 768x432. This runs after onCreateView, so it replaces the size
        // set there.
        if (metric.widthPixels > metric.heightPixels) {
            getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.4), (int) (metric.heightPixels * 0.4));
        } else {
            getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.7), (int) (metric.heightPixels * 0.225));
        }
    }

    public abstract String getLayoutId();

    public abstract void initView(View v);
}
