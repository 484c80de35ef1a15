/*
 * Shows a side menu as a transparent PopupWindow placed beside a floating ImageButton. Its buttons
 * open the account dialog, open the customer-service dialog, or send a logout request. The
 * constructor stores the context and button, then initMenu inflates the layout, finds the buttons
 * and registers this object as both the click and the touch listener. onClick picks the action by
 * button identity and closes the menu after every click, while onTouch closes it when a touch
 * lands to the right of the floating button's left edge. The context must be an Activity, because
 * every dialog and the loading indicator are shown through a cast to Activity.
 */
package com.solmetra.sdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solmetra.SDK;
import com.solmetra.sdk.dialog.AccountDialog;
import com.solmetra.sdk.dialog.ContactCustomerServicesDialog;
import com.solmetra.sdk.dialog.callback.LogOutListern;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.LoadingDialog;

public class MenuLeft extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private RadioGroup mRGroup;
    private RadioButton mRbtnHomepage;
    private RadioButton mRbtnMSG;
    private RadioButton mRbtnGift;
    private RadioButton mRbtnCustomService;
    /**
     * Root of the inflated layout. It becomes the popup's content view, and every button is looked
     * up inside it.
     */
    private View mMeunView;
    private Context mContext;
    /**
     * Only its left coordinate is read, in onTouch, to decide when a touch should close the menu.
     */
    private ImageButton mFloatView;

    public MenuLeft(Context context, ImageButton floatView) {
        mContext = context;
        mFloatView = floatView;
        initMenu();
    }

    private void initMenu() {
        // The layout is inflated with no parent, so the XML root's layout params are not applied;
        // the popup's own size is set to wrap content further down.
        mMeunView = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "solmetra_floatview_left_bg"), null,
                false);
        mRGroup = (RadioGroup) mMeunView.findViewById(RUtils.addRInfo("id", "solmetra_rg_float_radiogroup_left"));
        mRbtnHomepage = (RadioButton) mMeunView.findViewById(RUtils.addRInfo("id", "solmetra_rbtn_float_account_left"));
        mRbtnMSG = (RadioButton) mMeunView.findViewById(RUtils.addRInfo("id", "solmetra_rbtn_float_msg_left"));
        mRbtnGift = (RadioButton) mMeunView.findViewById(RUtils.addRInfo("id", "solmetra_rbtn_float_gift_left"));
        mRbtnCustomService = (RadioButton) mMeunView.findViewById(RUtils.addRInfo("id",
                "solmetra_rbtn_float_customservice_left"));
        mRGroup.setOnTouchListener(this);
        // Gift-button visibility comes from the stored SHOWKEFU value, which defaults to 1. A
        // stored 1 shows the button, any other integer such as 0 hides it with GONE, and a
        // non-Integer value leaves the layout's own visibility unchanged.
        if (SPUtils.get(mContext, Constants.SHOWKEFU, 1) instanceof Integer) {
            mRbtnGift.setVisibility( 1 == ((Integer) SPUtils.get(mContext, Constants.SHOWKEFU, 1)) ? View.VISIBLE
                    : View.GONE);
        }
        this.setContentView(mMeunView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // A non-null, fully transparent background is what lets outside touches and the back key
        // dismiss a PopupWindow on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // mRbtnMSG gets no click listener here, so tapping it never reaches onClick.
        mRbtnHomepage.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnCustomService.setOnClickListener(this);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onClick(View v) {
        if (v == mRbtnHomepage) {

            AccountDialog ad = new AccountDialog();
            // The listener links the dialog's logout event back to this menu by dismissing it.
            ad.setLogOutListern(new LogOutListern() {

                @Override
                public void logOut() {
                    MenuLeft.this.dismiss();
                }
            });
            ad.show(((Activity) mContext).getFragmentManager(), "userCenterDialog");
        }
        else if (mRbtnGift == v) {
            // Reports a fixed pair of values through ReportDataUtil before the customer-service
            // dialog opens.
            ReportDataUtil.reportData(ReportDataUtil.convertList(530,540));
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(((Activity) mContext).getFragmentManager(),
                    "contactCustomerServicesDialog");
        }

        else if (mRbtnCustomService == v) {
            // Shows a loading indicator, then posts an unlogin request to the base URL; the
            // response is parsed into a LoginReturn for onNext.
            LoadingDialog.showDialogForLoading(((Activity) mContext), "正在注销", false);
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin").build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn baseReturn) {
                            // Passes result code 8 and the message to the SDK singleton, then sets
                            // the stored isautologin flag to false before dismissing the menu.
                            SDK.getInstance().onResult(8, "logout success");
                            SPUtils.put(MenuLeft.this.mContext, "isautologin", false);
                            MenuLeft.this.dismiss();
                        }
                    });
        }
        // This runs for every click that reaches onClick, so the menu closes right away while a
        // dialog opens or the logout request is still in flight.
        dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Compares the touch x, measured within the radio group, with the floating button's left
        // edge in its parent. For example, a left edge of 600 and a touch at x 650 closes the
        // menu. Returning false leaves the event unconsumed, so the buttons still receive it.
        if (event.getX() > mFloatView.getLeft()) {
            dismiss();
        }
        return false;
    }
}
