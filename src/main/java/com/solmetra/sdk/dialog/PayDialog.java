/*
 * Payment dialog that shows the order taken from ConnectSDK and lets the user pay through WeChat
 * or Alipay. A channel tap first asks the server which pay type to use for that channel, then
 * toPay requests the order parameters and launches a web page, a payment plugin or the Alipay
 * payer, depending on that type. The outcome reaches the game through SDK.onResult with code 10
 * for success, 11 for failure and 33 for cancel. The result comes either from a PayResultEvent on
 * the EventBus or, after the web page returns, from a Payquery request made one second later.
 * Static flags in Constants and BaseInfo share the dialog's showing state and the chosen channel
 * with other code.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetra.PayParams;
import com.solmetra.SDK;
import com.solmetra.alipay.MobileSecurePayer;
import com.solmetra.connect.ConnectSDK;
import com.solmetra.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.logreport.LogReportUtils;
import com.solmetra.sdk.ControlCenter;
import com.solmetra.sdk.activity.WebReActivity;
import com.solmetra.sdk.model.AppInfo;
import com.solmetra.sdk.model.PayDoPlatform;
import com.solmetra.sdk.model.PayParamsResult;
import com.solmetra.sdk.model.PmdResult;
import com.solmetra.sdk.model.SyToutiaoGetOrderBean;
import com.solmetra.sdk.model.WebPayPayquery;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.EncryptUtils;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.utils.StringHelper;
import com.solmetra.sdk.widget.LoadingDialog;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.Timer;
import java.util.TimerTask;

public class PayDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView solmetra_iv_close_dia;
    private LinearLayout solmetra_ll_wxpay;
    private LinearLayout solmetra_ll_zfbpay;
    private LoadingDialog loadingDialog;

    private PayParams mPayParams;

    private TextView solmetra_tv_game_name;
    private TextView solmetra_tv_price;
    private TextView solmetra_tv_service_name;
    private TextView solmetra_tv_game_hint;
    private TextView solmetra_tv_notify_paomadeng;
    private LinearLayout solmetra_ll_notify;

    private final String PayChannel_ZFB = "ZFB";
    private final String PayChannel_WX = "WX";
    private String PayChannel = "";
    /**
     * Pay type values are compared with the server's pay_do in toPay to choose how payment is
     * launched, and are sent as the op parameter.
     */
    private final String PayType_WX_XZZF = "iPayNowWxApp";
    private final String PayType_WX_WFT = "wftWxApp";
    private final String PayType_WX_ZFT = "ZftWxApp";
    private final String PayType_ZFB_XZZF = "iPayNowAliApp";
    private final String PayType_ZFB_OFFICAL = "AliAppOfficial";
    /**
     * The two web pay types are also the fallback when the channel switch request in getPayType
     * fails.
     */
    private final String PayType_WEB_WX = "w_htm";
    private final String PayType_WEB_ZFB = "w_ym";
    private ImageView solmetra_iv_pay_notify;
    private AnimationDrawable mFrameAnim;

    /**
     * The text is stored under the "PLATFORM" argument. A newly built instance is not added,
     * visible or removing, so the first branch adds it under the tag "payDialog".
     * commitAllowingStateLoss lets the commit run even after the activity has saved its state.
     */
    public static final PayDialog payDiaShow(Activity mActivity, String message) {
        PayDialog mPayDialog = new PayDialog();
        Bundle mBundle = new Bundle();
        mBundle.putString("PLATFORM", message);
        mPayDialog.setArguments(mBundle);

        if (!(mPayDialog.isAdded() || mPayDialog.isVisible() || mPayDialog.isRemoving())) {
            mActivity.getFragmentManager().beginTransaction().add(mPayDialog, "payDialog").commitAllowingStateLoss();
        } else {
            mActivity.getFragmentManager().beginTransaction().show(mPayDialog).commitAllowingStateLoss();
        }
        return mPayDialog;
    }

    /**
     * Clears the showing flag that onClick sets, so other code sees the dialog as closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_pay";
    }

    @Override
    public void initView(View inflate) {
        Constants.ISPAYCALLBACK = false;
        // The back key reports cancel code 33 and closes the dialog. Returning true consumes back
        // and menu so neither reaches the activity.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按下的如果是BACK
                    Log.i("solmetra", "onkeydown");
                    SDK.getInstance().onResult(33, "pay cancel");
                    PayDialog.this.dismiss();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }

                return false;
            }
        });
        // Without an app id the platform is initialised again and the dialog closes before any
        // payment UI is set up. No result is reported on this path.
        if (StringHelper.isBlank(BaseInfo.gAppId)) {
            AppInfo appInfo = new AppInfo();
            appInfo.setCtx(mContext);
            ControlCenter.getInstance().initPlatform(appInfo);
            dismiss();
            return;
        }

        // Registered only after the early return; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        getDialog().setCanceledOnTouchOutside(false);

        initData();

        solmetra_ll_notify = (LinearLayout) inflate.findViewById(RUtils.addRInfo("id", "solmetra_ll_notify"));
        // The notice bar stays hidden until setNotifyPaomadeng gets a non-empty title.
        solmetra_ll_notify.setVisibility(View.INVISIBLE);
        solmetra_tv_notify_paomadeng = (TextView) inflate.findViewById(RUtils.addRInfo("id", "solmetra_tv_notify"));
        solmetra_iv_pay_notify = (ImageView) inflate.findViewById(RUtils.addRInfo("id", "solmetra_iv_pay_notify"));
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "solmetra_pay_notify_anim"));
        solmetra_iv_pay_notify.setImageDrawable(mFrameAnim);

        // The marquee request is made only for a user with both a name and a session id.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()) && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
            setNotifyPaomadeng();
        }
        solmetra_iv_close_dia = (ImageView) inflate.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);

        solmetra_tv_service_name = (TextView) inflate.findViewById(RUtils.addRInfo("id", "solmetra_tv_service_name"));
        solmetra_tv_service_name.setOnClickListener(this);
        solmetra_tv_game_name = (TextView) inflate.findViewById(RUtils.addRInfo("id", "solmetra_tv_game_name"));
        solmetra_tv_price = (TextView) inflate.findViewById(RUtils.addRInfo("id", "solmetra_tv_price"));
        solmetra_tv_game_hint = (TextView) inflate.findViewById(RUtils.addRInfo("id", "solmetra_tv_game_hint"));

        solmetra_ll_wxpay = (LinearLayout) inflate.findViewById(RUtils.addRInfo("id", "solmetra_ll_wxpay"));
        solmetra_ll_wxpay.setOnClickListener(this);

        solmetra_ll_zfbpay = (LinearLayout) inflate.findViewById(RUtils.addRInfo("id", "solmetra_ll_zfbpay"));
        solmetra_ll_zfbpay.setOnClickListener(this);

        mPayParams = ConnectSDK.getInstance().getPayParams();
        solmetra_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        solmetra_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        solmetra_tv_game_hint.setText(mPayParams.getProductDesc());
        solmetra_tv_game_name.setText(mPayParams.getRoleName());

        //sytoutiao
        if ((BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68"))
                && CommonUtils.getIntFromMateData(getActivity(), "QH_JRTT_APPID") != 0)
            LogReportUtils.getDefault().getOrderReport(mPayParams);
        //sytoutiao end

    }

    private void initData() {
        mPayParams = ConnectSDK.getInstance().getPayParams();
    }

    private SyToutiaoGetOrderBean mSyToutiaoGetOrderBean;

    private void syToutiaoGetOrder() {
        EncryptUtils.md5(SDK.getInstance().getUser().getUsername() + BaseInfo.gAppId + mPayParams.getPrice() + System.currentTimeMillis() + "YOUR_SIGN_KEY");

        LogReportUtils.getDefault().getVirtualOrder(mPayParams, mContext);

    }

    //允许 onActivityResult获取正确的支付结果
    private boolean isOnEventCallBack = false;
    private Timer timer;

    /**
     * Only a return while ISWEBPAY is set leads to an order status query; other results are
     * ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("solmetra", "onActivityResult");
        if (Constants.ISWEBPAY) {
            getOrderResult();
        }
    }

    /**
     * If a PayResultEvent already arrived, the flag is consumed and no query is made. Otherwise a
     * loading dialog is shown and, after 1000 ms, the Payquery request for this order runs on the
     * UI thread, because TimerTask runs on the timer's own thread.
     */
    private void getOrderResult() {
        if (isOnEventCallBack) {//SDK收到了支付回调，不再查询订单结果
            isOnEventCallBack = false;
            return;
        }
        LoadingDialog.showDialogForLoading(mContext, "支付结果查询中", false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                PayDialog.this.mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the request so a later activity result does not start a
                        // second query.
                        Constants.ISWEBPAY = false;

                        HttpUtils
                                .getInstance()
                                .postPay_URL()
                                .addParams("op", "Payquery")
                                .addParams("oi", mPayParams.getOrderID())
                                .addParams("gmi", BaseInfo.gAppId)
                                .build()
                                .execute(new CallBackAdapter<WebPayPayquery>(WebPayPayquery.class) {
                                    @Override
                                    protected void onError(int code, String message) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                        payFailDeal(message);
                                    }

                                    @Override
                                    protected void onNext(WebPayPayquery importantResult) {
                                        LoadingDialog.cancelDialogForLoading();

                                        // Only an info success value of "1" counts as paid (code
                                        // 10); a missing info or any other value goes to
                                        // payFailDeal (code 11).
                                        if (importantResult.getInfo() != null && importantResult.getInfo().getSuccess().equals("1")) {
                                            ToastUtils.toastShow(mContext, "支付成功");
                                            SDK.getInstance().onResult(10, "支付成功");
                                        } else {
                                            PayDialog.this.payFailDeal("支付失败");
                                        }
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                        PayDialog.this.dismiss();
                                    }
                                });
                    }
                });
            }
        }, 1000);
    }

    /**
     * Taps within 300 ms of the last one are dropped. The switch request uses "wx_switch" only
     * when PayChannel is WX, and "ali_switch" otherwise, including while PayChannel is still
     * empty. On error the matching web pay type is used instead of the server's choice.
     */
    private void getPayType() {
        if (CommonUtils.isFastDoubleClick(300)) {
            Log.e("solmetra", "多次点击，返回...................");
            return;
        }
        HttpUtils.getInstance().postPayChange_URL()
                .addDo(PayChannel.equals(PayChannel_WX) ? "wx_switch" : "ali_switch")
                .isShowprogressDia(mContext, true)
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .build()
                .execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {
                    @Override
                    protected void onError(int code, String message) {
                        PayDialog.this.toPay(PayChannel.equals(PayChannel_WX) ? PayType_WEB_WX : PayType_WEB_ZFB);
                    }

                    @Override
                    protected void onNext(PayDoPlatform payDoPlatform) {
                        PayDialog.this.toPay(payDoPlatform.getInfo().getPay_do());
                    }
                });
    }

    /**
     * Shared failure path: hides the loading dialog, reports code 11 with the given message and
     * closes the dialog.
     */
    private void payFailDeal(String message) {
        //支付失败
        LoadingDialog.cancelDialogForLoading();
        SDK.getInstance().onResult(11, message);
        this.dismiss();
    }

    /**
     * Lock object held while the Alipay payer is started.
     */
    private Object object = new Object();

    /**
     * Sends the pay type as op along with the order id, server id, user id and user name. The
     * price is cast to int for oiM, so a price of 6.9 is sent as "6".
     */
    private void toPay(final String finalPaytype) {
        Log.e("solmetra", "SDK PAY : " + finalPaytype);

        HttpUtils
                .getInstance()
                .postPay_URL()
                .addParams("op", finalPaytype)
                .addParams("oiM", (int) mPayParams.getPrice() + "")
                .addParams("uri", SDK.getInstance().getUser().getUid())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("server_id", mPayParams.getServerId())
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true)
                .build()
                .execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {
                    @Override
                    protected void onError(int code, String message) {
                        payFailDeal(message);
                    }

                    @Override
                    protected void onNext(PayParamsResult importantResult) {

                        // Web pay types open WebReActivity with request code 123; its return
                        // reaches onActivityResult, which can start the order query.
                        if (finalPaytype.equals(PayType_WEB_WX) || finalPaytype.equals(PayType_WEB_ZFB)) {
                            Intent intent = new Intent(mContext, WebReActivity.class);
                            intent.putExtra("pay_url", importantResult.getInfo().getMll());
                            intent.putExtra("now", importantResult.getInfo().getNow() + "");
                            PayDialog.this.startActivityForResult(intent, 123);
                        } else if (finalPaytype.equals(PayType_WX_WFT)) {
                            RequestMsg msg = new RequestMsg();
                            msg.setMoney((int) mPayParams.getPrice());
                            msg.setTokenId(importantResult.getInfo().getToken_id());
                            msg.setOutTradeNo(importantResult.getInfo().getOi());
                            msg.setTradeType(MainApplication.PAY_WX_WAP);
                            PayPlugin.unifiedH5Pay(mContext, msg);
                        } else if (finalPaytype.equals(PayType_WX_XZZF) || finalPaytype.equals(PayType_WX_ZFT)) {
                            // 不做处理
                        } else if (finalPaytype.equals(PayType_ZFB_OFFICAL)) {
                            final String order = importantResult.getInfo().getMll();
                            Log.e("solmetra", "order : " + order);
                            synchronized (object) {
                                MobileSecurePayer msp = new MobileSecurePayer();
                                msp.pay(order, mContext);
                            }
                        } else {
                            Intent intent = new Intent(mContext, WebReActivity.class);
                            intent.putExtra("pay_url", importantResult.getInfo().getMll());
                            intent.putExtra("now", importantResult.getInfo().getNow() + "");
                            PayDialog.this.startActivityForResult(intent, 123);
                        }
                    }
                });
    }

    /**
     * Every click, including the close button, sets the showing flag, which dismiss and
     * onDestroyView clear again. The close button reports cancel code 33. Each channel button
     * records its channel for this dialog and in BaseInfo.PayType and reports event 3. Every other
     * click, the service name included, falls through to the authentication check.
     */
    @Override
    public void onClick(View v) {
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == solmetra_iv_close_dia) {
            dismiss();
            SDK.getInstance().onResult(33, "支付取消");
            return;
        }
        if (v == solmetra_ll_wxpay) {
            PayChannel = PayChannel_WX;
            BaseInfo.PayType = PayChannel_WX;
            ReportDataUtil.reportData(ReportDataUtil
                    .convertList(3));
        }
        if (v == solmetra_ll_zfbpay) {
            PayChannel = PayChannel_ZFB;
            BaseInfo.PayType = PayChannel_ZFB;
            ReportDataUtil.reportData(ReportDataUtil
                    .convertList(3));
        }
        // The pay type request is made only when checkAuthenticationBeforePay returns false.
        if (!AuthenticationNoticeDialog.checkAuthenticationBeforePay(mContext)) {
            getPayType();
        }
    }

    /**
     * Fetches the "pmd" marquee text. On success the frame animation starts, and a non-empty title
     * shows the bar with that text. Without a title only the text view is hidden. On error the bar
     * is hidden and the message is toasted.
     */
    private void setNotifyPaomadeng() {
        HttpUtils
                .getInstance()
                .postBASE_URL()
                .addDo("pmd")
                .build()
                .execute(new Callback<PmdResult>(PmdResult.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        solmetra_ll_notify.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(PmdResult pmdobject) {
                        mFrameAnim.start();
                        if (pmdobject.getInfo() != null && !TextUtils.isEmpty(pmdobject.getInfo().getTitle())) {
                            solmetra_ll_notify.setVisibility(View.VISIBLE);
                            solmetra_tv_notify_paomadeng.setText(pmdobject.getInfo().getTitle());
                        } else {
                            solmetra_tv_notify_paomadeng.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Unregisters here instead of in onDestroy, pairing with the register in initView, and clears
     * the showing flag.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
    }


    /**
     * Runs on the main thread for each PayResultEvent. It marks the event so a later
     * onActivityResult skips the order query, forwards the event's code and message unchanged and
     * closes the dialog.
     */
    public void onEventMainThread(PayResultEvent payResult) {
        Log.i("solmetra", "onEventMainThread - PayResultEvent=" + payResult.getPayCode());
        isOnEventCallBack = true;
        SDK.getInstance().onResult(payResult.getPayCode(), payResult.getMsg());
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
