/*
 * Shows the details of one gift bag given to the constructor: icon, name, remaining count,
 * deadline, content and usage text. The bag travels in the arguments, so a dialog the system
 * re-creates shows it again. initView fills every field directly from that GiftDatas,
 * and the close image dismisses the dialog. Channels other than "1" and "68" get a flat color
 * behind the title.
 */
package com.solmetra.sdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetra.sdk.widget.RoundAngleImageView;
import com.solmetra.sdk.model.GiftDatas;
import com.solmetra.sdk.net.image.ImageLoader;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;

/**
 * The lint check is suppressed because this fragment also has a constructor that takes the bag; it
 * only puts the bag in the arguments, and the empty one is what the system re-creates it with.
 */
@SuppressLint("ValidFragment")
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {

    private RoundAngleImageView solmetra_gift_gameicon_detail;

    private TextView solmetra_tv_gift_name_detail;

    private TextView solmetra_tv_gift_surplus_detail;

    private TextView solmetra_tv_gift_deadline_detail;

    private TextView solmetra_btn_lookforgamecode;

    private TextView solmetra_tv_gift_content_detail;

    private TextView solmetra_tv_gift_getgift_detail;

    private ImageView solmetra_iv_close_dia;

    private TextView solmetra_tv_top_title;

    /**
     * Read from the arguments, then without null checks throughout initView.
     */
    private GiftDatas giftDatas;

    public GiftContentDialog() {
    }

    public GiftContentDialog(GiftDatas giftDatas) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftDatas", giftDatas);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_gift_content";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View view) {
        giftDatas = (GiftDatas) getArguments().getSerializable("giftDatas");
        solmetra_gift_gameicon_detail = (RoundAngleImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_gift_gameicon_detail"));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(giftDatas.getImg(), solmetra_gift_gameicon_detail, true);
        solmetra_tv_gift_name_detail = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_gift_name_detail"));
        solmetra_tv_gift_name_detail.setText(giftDatas.getName());
        solmetra_tv_gift_surplus_detail = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_gift_surplus_detail"));
        // Concatenated with an empty string so setText always receives a String, whatever type
        // getNum returns.
        solmetra_tv_gift_surplus_detail.setText("" + giftDatas.getNum());
        solmetra_tv_gift_deadline_detail = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_gift_deadline_detail"));
        solmetra_tv_gift_deadline_detail.setText(giftDatas.getE_date());
        solmetra_btn_lookforgamecode = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_btn_lookforgamecode"));
        solmetra_tv_gift_content_detail = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_gift_content_detail"));
        solmetra_tv_gift_content_detail.setText(giftDatas.getContent());
        solmetra_tv_gift_getgift_detail = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_gift_getgift_detail"));
        // The usage text goes into the view named for getting the gift, beneath the content text.
        solmetra_tv_gift_getgift_detail.setText(giftDatas.getUsage());
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        // Same channel rule as the other dialogs: only ids other than "1" and "68" replace the
        // title background with a flat color.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            solmetra_tv_top_title.setBackground(null);
            solmetra_tv_top_title.setBackgroundColor(0xFF3389EC);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == solmetra_iv_close_dia) {
            dismiss();
        }
    }

}
