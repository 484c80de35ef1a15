/*
 * Shows a customer-service dialog whose contact rows (phone, QQ, QQ group, online chat) are filled
 * from a "kf" request started as soon as the views are bound. initView wires every row to the
 * shared onClick, then initData posts the request behind a loading dialog. On success the result
 * is stored in kfResult, and each row is shown only when its server field is non-empty and
 * not the literal "0". Clicks read that stored result again, so a tap before the response arrives
 * finds it null and shows a toast instead of launching anything.
 */
package com.solmetra.sdk.dialog;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetra.sdk.activity.CommonWebActivity;
import com.solmetra.sdk.model.KfResult;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.widget.LoadingDialog;

public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView solmetra_iv_close_dia;
    private LinearLayout solmetra_ll_call_phone;
    private TextView solmetra_tv_call_phone;
    private LinearLayout solmetra_ll_add_qq;
    private TextView solmetra_tv_add_qq;
    /**
     * Holds the last "kf" result. It stays null until onNext runs, and every click handler checks
     * it before use.
     */
    private KfResult kfResult;
    private TextView solmetra_tvcontact_online;
    private LinearLayout solmetra_llcontact_online;
    private TextView solmetra_tv_add_qq_group;
    private LinearLayout solmetra_ll_add_qq_group;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_contact_customer";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View v) {
        solmetra_iv_close_dia = (ImageView) v.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_tv_call_phone = (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tv_call_phone"));
        solmetra_ll_call_phone = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "solmetra_ll_call_phone"));
        solmetra_ll_call_phone.setOnClickListener(this);
        solmetra_tv_add_qq = (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tv_add_qq"));
        solmetra_ll_add_qq = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "solmetra_ll_add_qq"));
        solmetra_ll_add_qq.setOnClickListener(this);
        solmetra_tvcontact_online = (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tvcontact_online"));
        solmetra_llcontact_online = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "solmetra_llcontact_online"));
        solmetra_llcontact_online.setOnClickListener(this);
        solmetra_tv_add_qq_group= (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tv_add_qq_group"));
        solmetra_ll_add_qq_group= (LinearLayout) v.findViewById(RUtils.addRInfo("id", "solmetra_ll_add_qq_group"));
        solmetra_ll_add_qq_group.setOnClickListener(this);
        // Runs last so the request starts only after all row fields are assigned, because the
        // response callback writes to them.
        initData();

    }


    private void initData() {
        // Both callbacks cancel this loading dialog, so it never stays on screen after the request
        // ends, whichever way it ends.
        LoadingDialog.showDialogForLoading(mContext, "正在请求数据", true);
        HttpUtils.getInstance().postBASE_URL()
                .addDo("kf")
                .build()
                .execute(new Callback<KfResult>(KfResult.class) {
                    // On failure the rows keep the visibility the layout gives them and
                    // kfResult stays null, so later row taps show the data-error toast.
                    @Override
                    protected void onError(int status, String msg) {
                        LoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(getActivity(),msg);
                    }

                    @Override
                    protected void onNext(KfResult result) {
                        LoadingDialog.cancelDialogForLoading();
                        // The label is set after the visibility pass and replaces whatever text
                        // the layout gives the QQ row.
                        initGetGameCss(result);
                        solmetra_tv_add_qq.setText("添加客服QQ");
                    }
                });
    }

    private void initGetGameCss(KfResult kfResult) {
        this.kfResult = kfResult;
        // A row is hidden when its field is empty or exactly "0". For example, getPyq_url()
        // returning "0" hides the QQ group row, while any other non-empty text shows it. The four
        // checks apply this rule independently.
        if (!TextUtils.isEmpty(kfResult.getInfo().getPyq_url())&&!kfResult.getInfo().getPyq_url().equals("0")){
            solmetra_ll_add_qq_group.setVisibility(View.VISIBLE);
        }else {
            solmetra_ll_add_qq_group.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(kfResult.getInfo().getKfq())&&!kfResult.getInfo().getKfq().equals("0")){
            solmetra_ll_add_qq.setVisibility(View.VISIBLE);
        }else {
            solmetra_ll_add_qq.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(kfResult.getInfo().getKft())&&!kfResult.getInfo().getKft().equals("0")){
            solmetra_ll_call_phone.setVisibility(View.VISIBLE);
        }else {
            solmetra_ll_call_phone.setVisibility(View.GONE);
        }
        // The online row depends on getContactURL, the same field the click handler later opens in
        // CommonWebActivity.
        if (!TextUtils.isEmpty(kfResult.getInfo().getContactURL())
                &&!kfResult.getInfo().getContactURL().equals("0")
               ){
            solmetra_llcontact_online.setVisibility(View.VISIBLE);
        }else {
            solmetra_llcontact_online.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by reference against the stored views. The phone branch reports 550
        // after its try block, so that report is sent whether or not the dialer opened, while the
        // other branches report before acting.
        if (v == solmetra_ll_call_phone) {
            try {
                if (kfResult!=null&&kfResult.getInfo()!=null
                        &&!TextUtils.isEmpty(kfResult.getInfo().getKft())){
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + kfResult.getInfo().getKft()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    ToastUtils.toastShow(mContext, "数据异常");
                }

            } catch (Exception e) {
                // Any exception from building or starting the dial intent ends here and shows the
                // no-phone-support toast.
                e.printStackTrace();
                Log.e("solmetra","Intent.ACTION_DIAL:  "+e.getMessage().toString());
                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }
            // 呼叫电话
            ReportDataUtil.reportData(ReportDataUtil.convertList(550));
        }else if (v == solmetra_ll_add_qq) {
            // Reported before the data check, so a tap is counted even when the result is missing.
            ReportDataUtil.reportData(ReportDataUtil.convertList(570, 580));
            try {
                if (kfResult!=null&&kfResult.getInfo()!=null
                        &&!TextUtils.isEmpty(kfResult.getInfo().getKfq_url())){
                    // Launches getKfq_url, while the row's visibility depends on getKfq. A visible
                    // row can therefore still show the data-error toast when getKfq_url is empty.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(kfResult.getInfo().getKfq_url())));
                }else {
                    ToastUtils.toastShow(mContext, "数据异常");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to start the view intent lands here, for example when nothing on the
                // device handles the URL.
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        } else if (v == solmetra_llcontact_online) {
            ReportDataUtil.reportData(ReportDataUtil.convertList(610, 620));
            if (kfResult!=null&&kfResult.getInfo()!=null
                    &&!TextUtils.isEmpty(kfResult.getInfo().getContactURL())){
                // Started through mContext rather than the fragment, with the address passed as
                // the "url" extra.
                mContext.startActivity(new Intent(mContext,
                        CommonWebActivity.class).putExtra("url", kfResult.getInfo().getContactURL()));
            }else {
                ToastUtils.toastShow(mContext, "数据异常");
            }

        }else if (v == solmetra_ll_add_qq_group) {
                ReportDataUtil.reportData(ReportDataUtil.convertList(590));
                // The reporting happens first, and initQqGroup then does its own null checks on
                // the stored result.
                initQqGroup();

        } else if (v == solmetra_iv_close_dia) {
            dismiss();
        }
    }

    private void initQqGroup() {

        // Only the result and its info are checked here, not the URL itself. initGetGameCss hides
        // this row when getPyq_url is empty or "0".
        if (kfResult!=null&&kfResult.getInfo()!=null){
            // The intent carries only data from getPyq_url and no action. If no activity resolves
            // it, the catch below shows a toast.
            Intent intent = new Intent();
            intent.setData(Uri.parse(kfResult.getInfo().getPyq_url()));
            try{
                startActivity(intent);
            }catch (Exception e){
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        }else {
            ToastUtils.toastShow(mContext, "数据异常");
        }

    }
}
