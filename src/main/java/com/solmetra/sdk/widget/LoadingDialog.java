/*
 * Shows a full-width loading dialog built from a layout with one message text view. The static
 * methods share one static dialog, and each show call replaces the stored reference, so the static
 * dismiss and cancel only reach the dialog shown last. The instance methods keep a separate dialog
 * per LoadingDialog object, built by initCustomDiaLoading, so a caller must keep the same instance
 * to cancel it later. Dismiss and cancel do nothing until a matching show call has run.
 */
package com.solmetra.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetra.sdk.utils.RUtils;

/**
 * 自定义加载等待框
 */
public class LoadingDialog {

    /**
     * Holds only the most recently shown static dialog; an earlier one that is still showing can
     * no longer be reached by dismissDialogForLoading or cancelDialogForLoading.
     */
    private static Dialog mLoadingDialog;
    /**
     * Set only by initCustomDiaLoading; null until one of the showCustomDialogForLoading overloads
     * runs on this instance.
     */
    private Dialog mCustomLoadingDialog;

    /**
     * The reference is not cleared after dismissing, so repeated calls go to the same dialog.
     */
    public static void dismissDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Per Android Dialog, cancel also fires any cancel listener before dismissing, which
     * dismissDialogForLoading does not.
     */
    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
        }
    }

    /**
     * Every call creates and shows a new Dialog and overwrites mCustomLoadingDialog, so an earlier
     * one is no longer cancelable through this instance.
     */
    private void initCustomDiaLoading(Activity activity, String title) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customerView = inflater.inflate(RUtils.addRInfo("layout", "solmetra_dialog_loading"), null);
        TextView textView = (TextView) customerView.findViewById(RUtils.addRInfo("id", "tv_loadview_msg"));
        textView.setText(title);
        mCustomLoadingDialog = new Dialog(activity, RUtils.addRInfo("style", "solmetra_CustomDialog"));
        // The back key closes the dialog, but touches outside it do not.
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);
        mCustomLoadingDialog.setContentView(customerView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        mCustomLoadingDialog.show();
    }

    /**
     * Uses a fixed message and is always cancelable by the back key.
     */
    public static Dialog showDialogForLoading(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customerView = inflater.inflate(RUtils.addRInfo("layout", "solmetra_dialog_loading"), null);
        TextView textView = (TextView) customerView.findViewById(RUtils.addRInfo("id", "tv_loadview_msg"));
        textView.setText("加载中...");
        mLoadingDialog = new Dialog(activity, RUtils.addRInfo("style", "solmetra_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(customerView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static Dialog showDialogForLoading(Activity activity, String title, boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Unlike the one-argument overload, resource lookups here use the addRInfo variant that
        // takes the activity.
        View customerView = inflater.inflate(RUtils.addRInfo(activity, "layout", "solmetra_dialog_loading"), null);
        TextView textView = (TextView) customerView.findViewById(RUtils.addRInfo(activity, "id", "tv_loadview_msg"));
        textView.setText(title);
        mLoadingDialog = new Dialog(activity, RUtils.addRInfo(activity, "style", "solmetra_CustomDialog"));
        // The caller decides whether the back key may close the dialog; touches outside never do.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(customerView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Reaches only the dialog created by this instance, not the static one.
     */
    public void cancelCustomDialogForLoading() {
        if (mCustomLoadingDialog != null) {
            mCustomLoadingDialog.cancel();
        }
    }

    public Dialog showCustomDialogForLoading(Activity activity) {
        initCustomDiaLoading(activity, "加载中...");
        return mCustomLoadingDialog;
    }

    public Dialog showCustomDialogForLoading(Activity activity, String title) {
        initCustomDiaLoading(activity, title);
        return mCustomLoadingDialog;
    }
}
