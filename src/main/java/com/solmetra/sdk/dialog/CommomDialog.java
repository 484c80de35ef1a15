/*
 * Builds a reusable confirm dialog with a title, a message and up to two buttons, set up through
 * chained setters whose values initView reads later. getDefault hands out one shared instance,
 * created lazily with double-checked locking, and onDestroy clears it so the next call starts
 * fresh. Setters must run before the view is built, since initView copies the fields into the
 * views only at that point. Each button runs the listener given for it or, when none was set, just
 * dismisses. onStart sizes the window from the shorter screen side.
 */
package com.solmetra.sdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solmetra.sdk.utils.RUtils;

/**
 * 通用的Dialog
 */
public class CommomDialog extends BaseDialogFragment {
    private String title;
    private String content;
    /**
     * Default labels that the setters replace; on the shared instance any value set stays until
     * that instance is destroyed.
     */
    private String liftBtnStr = "取消";
    private String rightBtnStr = "确定";
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener solmetra_Click_titleListern;
    /**
     * When true, initView hides the right button, leaving only the left one, whose label defaults
     * to the cancel text.
     */
    private boolean isShowOneBtn = false;
    private TextView solmetra_tv_dialog_title, solmetra_tv_dialog_content,
            solmetra_tv_dialog_lift, solmetra_tv_dialog_right;

    private static CommomDialog defaultInstance;

    /**
     * The outer check skips locking once an instance exists; the inner one stops two threads that
     * both saw null from each creating an instance.
     */
    public static CommomDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (CommomDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new CommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 设置对话框是否可取消
     */
    public CommomDialog setDiaCancelable(boolean cancelable) {
        // Delegates to DialogFragment's setCancelable but returns this, so it fits in the setter
        // chain.
        super.setCancelable(cancelable);
        return this;
    }

    public CommomDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setLiftText(String liftBtnStr) {
        this.liftBtnStr = liftBtnStr;
        return this;
    }

    public CommomDialog setRightText(String rightBtnStr) {
        this.rightBtnStr = rightBtnStr;
        return this;
    }

    public CommomDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public CommomDialog setClickTitleListern(View.OnClickListener titleListern) {
        this.solmetra_Click_titleListern = titleListern;
        return this;
    }

    public CommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_commom";
    }

    @Override
    public void initView(View view) {
        // initDialogView
        solmetra_tv_dialog_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_dialog_title"));
        // An empty or null title leaves the layout's own text in place, while the content is set
        // even when it is null.
        if (!TextUtils.isEmpty(this.title)) {
            solmetra_tv_dialog_title.setText(this.title);
        }
        if (solmetra_Click_titleListern != null) {
            solmetra_tv_dialog_title.setOnClickListener(solmetra_Click_titleListern);

        }

        solmetra_tv_dialog_content = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_dialog_content"));
        solmetra_tv_dialog_content.setText(content);

        solmetra_tv_dialog_lift = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_dialog_lift"));
        solmetra_tv_dialog_lift.setText(liftBtnStr);
        // Without a listener the button only closes the dialog; a given listener replaces that, so
        // it must dismiss the dialog itself if it should close.
        if (liftClickListener != null) {
            solmetra_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            solmetra_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        solmetra_tv_dialog_right = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_dialog_right"));
        solmetra_tv_dialog_right.setText(rightBtnStr);
        if (rightClickListener != null) {
            solmetra_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            solmetra_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Only the right button is hidden; its listener is still attached above but cannot be
        // tapped while the button is gone.
        if (isShowOneBtn) { //只展示一个按钮
            solmetra_tv_dialog_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next getDefault builds a fresh dialog, without this one's texts, listeners or activity.
        if (defaultInstance == this) {
            defaultInstance = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //固定尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The metrics come from the hosting activity first; the resize happens only when the
        // dialog and its window exist.
        if (getDialog() == null || getDialog().getWindow() == null) return;

        // Both sizes come from the shorter side: on a 1920x1080 landscape screen the window is 702
        // by 486 pixels (0.65 and 0.45 of 1080), and the same on a 1080x1920 portrait screen.
        if (dm.widthPixels > dm.heightPixels) {
            getDialog().getWindow().setLayout(
                    (int) (0.65 * dm.heightPixels),
                    (int) (0.45 * dm.heightPixels));

        } else {
            getDialog().getWindow().setLayout(
                    (int) (0.65 * dm.widthPixels),
                    (int) (0.45 * dm.widthPixels));
        }
    }
}
