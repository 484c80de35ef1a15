/*
 * Shows a right-side menu as a transparent PopupWindow beside a floating ImageButton. Its buttons
 * send a logout request, open the customer-service dialog, or open the account dialog. initMenu
 * inflates the right-hand layout, sends every button's clicks to onClick and the radio group's
 * touches to onTouch, and registers a dismiss listener that forwards a message to mHandler when
 * one is set. onClick picks the action by button identity and closes the menu after each click.
 * The context must be an Activity, because dialogs and the loading indicator are shown through a
 * cast to Activity.
 */
package com.solmetra.sdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.LoadingDialog;

public class MenuRight extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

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
    /**
     * Target of the dismiss notification; while it is null, the dismiss listener returns without
     * sending anything.
     */
    private Handler mHandler;

    public MenuRight(Context context, ImageButton floatView) {
        mContext = context;
        mFloatView = floatView;
        initMenu();
    }

    private void initMenu() {
        // The layout is inflated with no parent, so the XML root's layout params are not applied;
        // the window is sized to wrap content below.
        mMeunView = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "solmetra_floatview_right_bg"), null,
                false);
        mRGroup = (RadioGroup) mMeunView.findViewById(RUtils.addRInfo("id", "solmetra_rg_float_radiogroup_right"));
        mRbtnHomepage = (RadioButton) mMeunView.findViewById(RUtils.addRInfo("id", "solmetra_rbtn_float_account_right"));
        mRbtnMSG = (RadioButton) mMeunView.findViewById(RUtils.addRInfo("id", "solmetra_rbtn_float_msg_right"));
        mRbtnGift = (RadioButton) mMeunView.findViewById(RUtils.addRInfo("id", "solmetra_rbtn_float_gift_right"));
        mRbtnCustomService = (RadioButton) mMeunView.findViewById(RUtils.addRInfo("id",
                "solmetra_rbtn_float_customservice_right"));
        mRGroup.setOnTouchListener(this);
        // A stored SHOWKEFU value of 1, which is also the default, shows the gift button, and any
        // other integer hides it with GONE. A non-Integer value leaves the layout's default
        // visibility.
        if (SPUtils.get(mContext, Constants.SHOWKEFU, 1) instanceof Integer) {
            mRbtnGift.setVisibility( 1 == ((Integer) SPUtils.get(mContext, Constants.SHOWKEFU, 1)) ? View.VISIBLE
                    : View.GONE);
        }
        this.setContentView(mMeunView);
        mRbtnHomepage.setOnClickListener(this);
        // onClick has no branch for mRbtnMSG, so a tap on it only dismisses the menu.
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnCustomService.setOnClickListener(this);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // A non-null, transparent background lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setFocusable(true);
        // Every dismissal runs this listener, whether it comes from a click, an outside touch or
        // onTouch.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // mHandler is never assigned in this class
                if (mHandler == null) {
                    return;
                }
                Message m = mHandler.obtainMessage();
                // Sends what 10025 with obj false; the receiving handler decides what that pair
                // means.
                m.what = Constants.HANDLER_POP_HINT;
                m.obj = false;
                mHandler.sendMessage(m);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == mRbtnHomepage) {
            // Here the button held in mRbtnHomepage starts logout: it shows a loading indicator,
            // then posts an unlogin request whose response is parsed into a LoginReturn.
            LoadingDialog.showDialogForLoading(((Activity) mContext), "正在注销", false);
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin").build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn baseReturn) {
                            // Passes result code 8 and the message to the SDK singleton, then sets
                            // the stored isautologin flag to false and dismisses the menu.
                            SDK.getInstance().onResult(8, "logout success");
                            SPUtils.put(MenuRight.this.mContext, "isautologin", false);
                            MenuRight.this.dismiss();
                        }
                    });
        }

        else if (mRbtnGift == v) {
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(((Activity) mContext).getFragmentManager(),
                    "contactCustomerServicesDialog");
        } else if (mRbtnCustomService == v) {
            // Here the button held in mRbtnCustomService opens the account dialog, whose logout
            // callback dismisses this menu.
            AccountDialog ad = new AccountDialog();
            ad.setLogOutListern(new LogOutListern() {

                @Override
                public void logOut() {
                    MenuRight.this.dismiss();
                }
            });
            ad.show(((Activity) mContext).getFragmentManager(), "userCenterDialog");

        }
        // This runs after every branch, so the menu closes at once while a dialog opens or the
        // logout request is still pending.
        dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Compares the touch x inside the radio group with the floating button's left edge. For
        // example, a left edge of 600 and a touch at x 650 dismisses the menu. Returning false
        // lets the buttons still handle the event.
        if (event.getX() > mFloatView.getLeft()) {
            dismiss();
        }
        return false;
    }
}
