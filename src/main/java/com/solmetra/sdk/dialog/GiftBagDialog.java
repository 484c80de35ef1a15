/*
 * Hosts two child fragments, a GiftBagFragment list and a NumberCaseFrgment, stacked in one frame
 * of the dialog, and switches between them with a two-button radio group. onCreate creates both
 * fragments, or after a restore finds them by tag. initView then wires the views, and every later
 * check change hides one fragment and shows the other in a new child transaction. For channel ids
 * other than "1" and "68", the title and the tabs get a fixed blue and white color scheme. A close
 * image dismisses the dialog.
 */
package com.solmetra.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;

public class GiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup solmetra_rg_select_gift;

    private RadioButton solmetra_rb_select_gift;

    private RadioButton solmetra_rb_select_case_number;

    private ImageView solmetra_iv_close_dia;

    private FrameLayout solmetra_fl_gift_content;

    private TextView solmetra_tv_top_title;

    /**
     * Both fragments are kept in fields so onCheckedChanged can hide and show them, so
     * initFragment must have set them before the first check change.
     */
    private GiftBagFragment giftBagFragment;

    private NumberCaseFrgment numberCaseFrgment;

    /**
     * On a fresh start, both fragments are added to the same frame under fixed tags. On a restore,
     * the child fragment manager has already re-added them, so they are only looked up by those
     * same tags, which must match the ones passed to add.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction beginTransaction = null;
        // getChildFragmentManager on the platform Fragment exists only from API 17, so the
        // transaction is opened only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            beginTransaction = getChildFragmentManager().beginTransaction();
        }
        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("giftBagFragment");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                numberCaseFrgment = (NumberCaseFrgment) getChildFragmentManager().findFragmentByTag("numberCaseFrgment");
            }
        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            // Both fragments share one container. Which one is visible is decided later by hide
            // and show, not by replacing one with the other.
            beginTransaction.add(RUtils.addRInfo("id", "solmetra_fl_gift_content"), giftBagFragment, "giftBagFragment");
            beginTransaction.add(RUtils.addRInfo("id", "solmetra_fl_gift_content"), numberCaseFrgment, "numberCaseFrgment");
        }
        // On a restore this commits a transaction that holds no operations, because only lookups
        // were done.
        beginTransaction.commit();

    }

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_gift_bag";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View view) {
        solmetra_rg_select_gift = (RadioGroup) view.findViewById(RUtils.addRInfo("id", "solmetra_rg_select_gift"));
        solmetra_rg_select_gift.setOnCheckedChangeListener(this);
        solmetra_rb_select_gift = (RadioButton) view.findViewById(RUtils.addRInfo("id", "solmetra_rb_select_gift"));
        solmetra_rb_select_case_number = (RadioButton) view.findViewById(RUtils.addRInfo("id", "solmetra_rb_select_case_number"));
        // Checking this button fires onCheckedChanged, because the listener was set just above. So
        // on first display the gift list is shown and the other fragment is hidden; before that,
        // both added fragments are visible in the frame.
        solmetra_rb_select_gift.setChecked(true);
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_fl_gift_content = (FrameLayout) view.findViewById(RUtils.addRInfo("id", "solmetra_fl_gift_content"));
        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        // Channel ids "1" and "68" keep the layout's own title background; every other channel
        // gets a flat color in its place.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            solmetra_tv_top_title.setBackground(null);
            solmetra_tv_top_title.setBackgroundColor(0xFF3389EC);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch uses its own transaction. commitAllowingStateLoss lets the switch go through
        // even after state has been saved, though such a change is not kept across a restore.
        FragmentTransaction beginTransaction = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            beginTransaction = getChildFragmentManager().beginTransaction();
        }
        // The tab colors are swapped so the selected tab is blue with white text and the other is
        // white with blue text, only for channels other than "1" and "68".
        if (checkedId == solmetra_rb_select_gift.getId()) {
            if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
                solmetra_rb_select_gift.setBackgroundColor(0xFF3389EC);
                solmetra_rb_select_gift.setTextColor(0xFFFFFFFF);
                solmetra_rb_select_case_number.setBackgroundColor(0xFFFFFFFF);
                solmetra_rb_select_case_number.setTextColor(0xFF3389EC);
            }
            beginTransaction.hide(numberCaseFrgment);
            beginTransaction.show(giftBagFragment);
            beginTransaction.commitAllowingStateLoss();
        } else if (checkedId == solmetra_rb_select_case_number.getId()) {
            if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
                solmetra_rb_select_case_number.setBackgroundColor(0xFF3389EC);
                solmetra_rb_select_case_number.setTextColor(0xFFFFFFFF);
                solmetra_rb_select_gift.setBackgroundColor(0xFFFFFFFF);
                solmetra_rb_select_gift.setTextColor(0xFF3389EC);
            }
            beginTransaction.show(numberCaseFrgment);
            beginTransaction.hide(giftBagFragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == solmetra_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * The fragments are created here, before the dialog's view exists, so the check change
     * triggered from initView finds both fields set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }
}
