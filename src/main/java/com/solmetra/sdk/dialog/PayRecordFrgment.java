/*
 * Shows the signed-in user's recharge history in a dialog fragment. It loads the history from the
 * server once with an empty date, then again whenever a month is chosen. initView binds the views
 * and starts the first query, and initAdapter installs a list adapter that renders each
 * PayRecordResult.DataBean row. The fragment registers on the event bus in onAttach and leaves it
 * in onDestroy. Between those calls, an EventDoubleInt posted by SelectPayRecordDialog reaches
 * onEvent, which reruns the query for that year and month. Each successful response replaces the
 * list data, and when it carries a date, the header's date and total as well.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetra.SDK;
import com.solmetra.demo.eventbus.EventDoubleInt;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.adapter.CommonAdapter;
import com.solmetra.sdk.adapter.ViewHolder;
import com.solmetra.sdk.model.PayRecordResult;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.widget.LoadingDialog;

public class PayRecordFrgment extends BaseDialogFragment  {

    private TextView solmetra_pay_record_money,
            solmetra_tv_top_title,
            solmetra_pay_record_date;
    private RelativeLayout solmetra_rl_payrecord;
    protected CommonAdapter commonAdapter;
    private ListView solmetra_lv_pay_record;
    /**
     * Activity received in onAttach; the request's error callback uses it as the Toast context.
     */
    private Activity mActivity;
    private ImageView  solmetra_img_select,solmetra_iv_close_dia;



    @Override
    public String getLayoutId() {
        return "solmetra_dialog_pay_record";
    }


    @Override
    public void initView(View view) {


        solmetra_pay_record_date = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_pay_record_date"));
        solmetra_rl_payrecord = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "solmetra_rl_payrecord"));
        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        // For channel ids other than "1" and "68", the title's background resource is dropped and
        // replaced with a flat blue colour; the null check covers layouts without this view.
        if (!BaseInfo.gChannelId.equals("1")&&!BaseInfo.gChannelId.equals("68")&& null!=solmetra_tv_top_title) {
            solmetra_tv_top_title.setBackgroundResource(0);
            solmetra_tv_top_title.setBackgroundColor(0xff3389ec);
        }
        solmetra_pay_record_money = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_pay_record_money"));
        solmetra_pay_record_money.setTextColor(getResources().getColor(RUtils.addRInfo("color", "solmetra_main_text_hint")));
        solmetra_lv_pay_record = (ListView) view.findViewById(RUtils.addRInfo("id", "solmetra_lv_pay_record"));
        solmetra_img_select = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_img_select"));
        solmetra_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker reports its choice back through the event bus rather than a return
                // value, so nothing here waits for it.
                new SelectPayRecordDialog().show(getFragmentManager(), "selectPayRecordDialog");
            }
        });
        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // An empty string queries without a date filter: the "date" parameter is sent empty.
        initData("");
        initAdapter();
    }

    private void initAdapter() {

        commonAdapter = new CommonAdapter<PayRecordResult.DataBean>(mContext, RUtils.addRInfo("layout", "solmetra_item_pay_record")) {

            @Override
            public void convert(ViewHolder holder, PayRecordResult.DataBean t, int position, View parent) {
                holder.setText(RUtils.addRInfo("id", "solmetra_pay_record_title"), t.getPrdN());
                holder.setText(RUtils.addRInfo("id", "solmetra_pay_record_time"), t.getDate());
                holder.setTextColorRes(RUtils.addRInfo("id", "solmetra_pay_record_time"), RUtils.addRInfo("color", "solmetra_main_text_hint"));
                // The amount gets a fixed ".00" suffix, so an oiM of 30 is shown as ￥30.00.
                holder.setText(RUtils.addRInfo("id", "solmetra_tv_pay_record_money"), "￥" + t.getOiM() + ".00");
            }
        };
        solmetra_lv_pay_record.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * date is a year-month string built by onEvent, or empty; TextUtils.isEmpty turns both null and
     * empty into an empty date parameter.
     */
    private void initData(String date) {

        LoadingDialog.showDialogForLoading(mContext, "正在查询...", false);

        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_yb_list")
                .addParams("phpsessid", SDK.getInstance().getUser().getSessionid())
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("date", TextUtils.isEmpty(date) ? "" : date)
                .build()
                .execute(new Callback<PayRecordResult>(PayRecordResult.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(PayRecordResult result) {

                        Log.i("solmetra", "date : " + result.getInfo().getDate());
                        Log.i("solmetra", "money : " + result.getInfo().getAllM());
                        // The header text is replaced only when the response has a date, so an
                        // empty date leaves the previous header while the list below still
                        // updates.
                        if (!TextUtils.isEmpty(result.getInfo().getDate())) {
                            solmetra_pay_record_date.setText(result.getInfo().getDate());
                            solmetra_pay_record_money.setText("累计充值￥" + result.getInfo().getAllM());
                        }
                        // The rows from each response replace the adapter's data wholesale rather
                        // than being appended.
                        commonAdapter.setDatas(result.getLists());
                        commonAdapter.notifyDataSetChanged();
                    }
                });
    }



    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        // Pairs with unregister in onDestroy; onEvent fires only while this registration is
        // active.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The month is not zero-padded, so year 2020 with moon 3 produces "2020-3".
     */
    public void onEvent(EventDoubleInt eventDoubleInt) {
        initData(eventDoubleInt.getYear() + "-" + eventDoubleInt.getMoon());
    }
}
