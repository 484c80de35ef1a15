/*
 * Shows a draggable floating button as a singleton PopupWindow over an Activity, opens a side menu
 * when it is tapped, and swaps in a smaller icon after a few seconds without use. startFloatView
 * must run first: it stores the Activity, inflates the layout, connects FloatViewOntouch to the
 * shared mHandler and starts the idle countdown. FloatViewOntouch turns touches into numbered
 * messages for mHandler, which updates the menu, docking and small-icon state and restarts or
 * cancels the countdown. Both classes share the small-icon, menu-shown and timer flags through
 * FloatViewOntouch's setters, and the vertical position through its public inScreenY field.
 */
package com.solmetra.sdk.floatView;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.solmetra.connect.ConnectSDK;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {

    /**
     * Tick count for the idle countdown. Each tick is 100 ms, so reaching 30 takes about three
     * seconds.
     */
    private int mCnt;
    /**
     * Created on the first getInstance call with no locking.
     */
    private static FloatView mInstance;
    /**
     * Root of the inflated layout and also the window's content, so its on-screen location is the
     * button's location.
     */
    private View mFloatLayout;
    /**
     * First child of the Activity's decor view, used as the anchor for showAtLocation.
     */
    private View mParentView;
    private Activity mContext;
    private ImageButton mFloatView;
    /**
     * Replaced with a new Timer on every startTimer, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer mTimer;
    private Timer ResumeTimer;
    private MenuLeft menuLeft;
    private MenuRight menuRight;
    /**
     * True while the menu is open. While it is set, every handled message ends by cancelling the
     * countdown.
     */
    private boolean mIsPopMenuShow;
    private final int POSITIONLEFT = Constants.HANDLER_POSITION_LEFT;
    private int mPosition = POSITIONLEFT;
    /**
     * Makes the first startTimer skip arming FloatViewOntouch's cancel-on-move. Every later call
     * arms it.
     */
    private boolean mIsFirLogin = true;
    /**
     * mIsFloatViewSmall blocks tap-to-open and is cleared by message 10021. isPopInRight records
     * the side set by messages 10022 and 10026 and decides whether icon changes also move the
     * window.
     */
    private boolean mIsFloatViewSmall, isPopInRight = false;
    /**
     * Resource names passed to RUtils.addRInfo. The normal icon is used at start and after a
     * restore, and the small one after the countdown ends.
     */
    private String solmetraFloatNormal = ConnectSDK.getInstance().isOffical() ? "solmetra_toolbar_normalbtn" : "solmetra_toolbar_normalbtn";
    private String solmetraFloatSmall = ConnectSDK.getInstance().isOffical() ? "solmetra_toolbar_normalbtn_left" : "solmetra_toolbar_normalbtn_left";

    public FloatView() {

    }

    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    /**
     * Builds the window content, touch wiring and both menus. It needs mContext, which
     * startFloatView sets first. It calls showPop before the menus are created.
     */
    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "solmetra_service_floatwindow"), null);
        mFloatView = mFloatLayout.findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        Drawable drawable = mContext.getResources().getDrawable(RUtils
                .addRInfo("drawable", solmetraFloatNormal));
        // The background is applied on the UI thread. setBackground is only called from API 16, so
        // older devices keep the layout's own background.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mFloatView.setBackground(drawable);
                }
            }
        });

        // showPop, called below, needs this anchor, so it must be set before that call.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
        // Gives the touch listener the handler and this window, so it can move the window with
        // update and report results as messages.
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while the small-icon flag is set. Each accepted tap toggles the
                // menu and reports code 160 through ReportDataUtil.
                if (!mIsFloatViewSmall) {
                    showChildPop();
                    ReportDataUtil.reportData(ReportDataUtil.convertList(160));
                }
            }
        });
        // Wrap-content sizing keeps the window as small as the button. The right-edge offsets in
        // the update calls use that width.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        // 初始状态暂时放在窗口最左边位置
        showPop();
        menuLeft = new MenuLeft(mContext, mFloatView);
        menuRight = new MenuRight(mContext, mFloatView);
        // Closing either menu restarts the countdown that was cancelled when the menu opened.
        menuLeft.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                startTimer();
            }
        });
        menuRight.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                startTimer();
            }
        });
    }

    private void showChildPop() {
        // The side is chosen by comparing the button's left edge with half the screen width. On a
        // 1080 px screen the threshold is 540: a button at x = 20 opens menuLeft and one at x =
        // 1000 opens menuRight.
        int location[] = new int[2];
        mFloatLayout.getLocationOnScreen(location);
        Log.e("solmetra", "floatview的y坐标:" + location[1]);
        // 在左侧
        if (location[0] < ((int) RUtils.getScreenWidth(mContext) >> 1)) {

            if (menuLeft != null) {
                // Tapping while the menu is shown closes it and restarts the countdown.
                if (menuLeft.isShowing()) {// 显示的情况下关闭
                    menuLeft.dismiss();
                    startTimer();
                } else {
                    View rootView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
                    com.solmetra.sdk.log.Log.d("hasNotch= " + ScreenUtils.hasNotch(mContext) + " isFitNotch= " + BaseInfo.isFitNotch + " dire= " + ScreenUtils.getScreenDire(mContext));
                    // The status bar height is subtracted from the menu's y only on notched
                    // devices when getScreenDire returns 1. Every other branch uses the button's
                    // screen y plus 3.
                    if (ScreenUtils.hasNotch(mContext)) {
                        if (BaseInfo.isFitNotch) {
                            if (ScreenUtils.getScreenDire(mContext) == 1) {
                                // The menu's x is 7/12 of the button width plus 3. For a 120 px
                                // button that is 70 + 3 = 73, so the menu overlaps the button's
                                // right part.
                                menuLeft.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, mFloatView.getWidth() * 7 / 12 + 3,
                                        location[1] - ScreenUtils.getStatusHeight(mContext) + 3);
                            } else {
                                menuLeft.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, mFloatView.getWidth() * 7 / 12 + 3,
                                        location[1] + 3);
                            }
                        } else {
                            if (ScreenUtils.getScreenDire(mContext) == 1) {
                                menuLeft.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, mFloatView.getWidth() * 7 / 12 + 3,
                                        location[1] - ScreenUtils.getStatusHeight(mContext) + 3);
                            } else {
                                menuLeft.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, mFloatView.getWidth() * 7 / 12 + 3,
                                        location[1] + 3);
                            }
                        }
                    } else {
                        if (ScreenUtils.getScreenDire(mContext) == 1) {
                            menuLeft.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, mFloatView.getWidth() * 7 / 12 + 3,
                                    location[1] + 3);
                        } else {
                            menuLeft.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, mFloatView.getWidth() * 7 / 12 + 3,
                                    location[1] + 3);
                        }
                    }
                    // The countdown stays stopped while the menu is open, so the icon cannot
                    // shrink under it.
                    cancelTimer();
                }
            }

        } else {// 在右侧

            if (menuLeft != null && menuRight != null) {
                if (menuRight.isShowing()) {// 显示的情况下关闭
                    menuRight.dismiss();
                    startTimer();
                } else {
                    // Measuring with unspecified specs makes getMeasuredWidth valid before the
                    // menu is first shown. The x below right-aligns the menu next to the button.
                    menuRight.getContentView().measure(0, 0);
                    View rootView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
                    if (ScreenUtils.hasNotch(mContext)) {
                        if (BaseInfo.isFitNotch) {
                            if (ScreenUtils.getScreenDire(mContext) == 1) {
                                // x = screen width − menu width − 7/12 of the button width − 6.
                                // For example, 1080 − 400 − 70 − 6 = 604. The notched branch with
                                // isFitNotch false subtracts 2 instead of 6.
                                menuRight.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT,
                                        (int) (RUtils.getScreenWidth(mContext) - menuRight.getContentView().getMeasuredWidth() - mFloatView
                                                .getWidth() * 7 / 12 - 6.0f), location[1] - ScreenUtils.getStatusHeight(mContext) + 3);
                            } else {
                                menuRight.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT,
                                        (int) (RUtils.getScreenWidth(mContext) - menuRight.getContentView().getMeasuredWidth() - mFloatView
                                                .getWidth() * 7 / 12 - 6.0f), location[1] + 3);
                            }
                        } else {
                            if (ScreenUtils.getScreenDire(mContext) == 1) {
                                menuRight.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT,
                                        (int) (RUtils.getScreenWidth(mContext) - menuRight.getContentView()
                                                .getMeasuredWidth() - mFloatView.getWidth() * 7 / 12 - 2.0f),
                                        location[1] - ScreenUtils.getStatusHeight(mContext) + 3);

                            } else {
                                menuRight.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT,
                                        (int) (RUtils.getScreenWidth(mContext) - menuRight.getContentView()
                                                .getMeasuredWidth() - mFloatView.getWidth() * 7 / 12 - 2.0f),
                                        location[1] + 3);
                            }
                        }
                    } else {
                        if (ScreenUtils.getScreenDire(mContext) == 1) {
                            menuRight.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT,
                                    (int) (RUtils.getScreenWidth(mContext) - menuRight.getContentView().getMeasuredWidth() - mFloatView
                                            .getWidth() * 7 / 12 - 6.0f), location[1] + 3);
                        } else {
                            menuRight.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT,
                                    (int) (RUtils.getScreenWidth(mContext) - menuRight.getContentView().getMeasuredWidth() - mFloatView
                                            .getWidth() * 7 / 12 - 6.0f), location[1] + 3);
                        }
                    }

                    menuRight.setOutsideTouchable(true);
                    cancelTimer();
                }
            }

        }

    }

    /**
     * Restarts the countdown from zero. A task repeating every 100 ms counts ticks, marks the
     * listener small at tick 28, and at tick 30 swaps the icon and stops.
     */
    private void startTimer() {
        // Clears the listener's small flag, so the next touch is handled as a normal drag or tap.
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        // From the second call on, the listener's next move sends message 10023, which cancels
        // this countdown during a drag.
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                // The listener is flagged two ticks before the icon changes, so a touch in the
                // last ~200 ms is already handled as a restore touch.
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                if (mCnt >= 30) {
                    // Timer tasks run on the Timer's background thread, so the view change is
                    // posted to the UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", solmetraFloatSmall));
                            if (isPopInRight) {
                                getContentView().measure(0, 0);
                                // When docked right, the window is moved so that only 80/162 of
                                // its width stays on screen. For a 162 px wide window on a 1080 px
                                // screen, x = 1080 − 80 = 1000.
                                update((int) RUtils.getScreenWidth(mContext) -
                                        getContentView().getWidth() * 80 / 162, FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });
                    // Stopping here means the icon change is posted once per countdown. Only this
                    // task stops, so a countdown that startTimer has begun meanwhile runs on.
                    cancel();
                }
            }
        }, 0, 100);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * Receives the numbered messages from FloatViewOntouch. Handler() binds to the Looper of the
     * thread that builds the singleton, so that thread must have one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.HANDLER_RUNONFOREGROUND:
                    // 显示悬浮球按钮
                    if (!mIsFloatViewSmall) {
                        // The countdown restarts only when the icon is not already small.
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                // Menu closed: clear the flag on both sides and restart the countdown.
                case Constants.HANDLER_POP_HINT:
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case Constants.HANDLER_POPDISMISS:
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                // Menu opened: the listener stops dragging and the countdown stops.
                case Constants.HANDLER_POP_SHOW:
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case Constants.HANDLER_RUNONBACKGROUND:
                    // 隐藏悬浮球按钮
                    mFloatLayout.setVisibility(View.GONE);
                    break;
                // Sent by a down touch on the small icon. It restores the normal drawable, clears
                // the small flag on both sides and restarts the countdown.
                case Constants.HANDLER_FLOAT_SMALL:
                    // 由缩小状态恢复为正常图标
                    final Drawable drawable = mContext.getResources().getDrawable(RUtils
                            .addRInfo("drawable", solmetraFloatNormal));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mFloatView.setBackground(drawable);
                            }
                            // When docked right, moves the window flush with the right edge using
                            // its full width. For example, 1080 − 162 = 918.
                            if (isPopInRight) {
                                update((int) RUtils.getScreenWidth(mContext) -
                                        getContentView().getWidth(), FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(mIsFloatViewSmall);
                    startTimer();
                    break;
                case Constants.HANDLER_POSITION_RIGHT:
                    // 停靠在右侧
                    isPopInRight = true;
                    // Docking on either side restarts the countdown.
                    startTimer();
                    break;
                case Constants.HANDLER_POSITION_LEFT:
                    // 停靠在左侧
                    isPopInRight = false;
                    startTimer();
                    break;
                // Sent on the first move after a restart, so the icon does not shrink during a
                // drag.
                case Constants.HANDLER_FLOAT_MOVE:
                    cancelTimer();
                    break;
            }
            // Runs after every case, so the countdown stays stopped while the menu is flagged
            // open, whatever message arrived.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }

    };

    /**
     * 当activity销毁时隐藏floatWindow并重置状态
     */
    public void onDestroyFloatView() {
        // Does nothing until startFloatView has stored an Activity.
        if (mContext != null) {
            if (menuLeft != null && menuLeft.isShowing()) {
                menuLeft.dismiss();
            }
            if (menuRight != null && menuRight.isShowing()) {
                menuRight.dismiss();
            }
            if (isShowing()) {
                dismiss();
            }
            mPosition = POSITIONLEFT;
            FloatViewOntouch.getInstance().setIsPopShow(false);
            // Zeroes the listener's stored coordinates, so later drags start from origin 0,0.
            FloatViewOntouch.getInstance().onDestory();
            cancelTimer();
        }

    }

    /**
     * Only hides the button. The window itself stays showing at its position.
     */
    public void ondismiss() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closes any open menu, shows the button again, and after a 100 ms delay snaps it to the
     * nearer edge.
     */
    public void resumePop() {
        if (mFloatView != null) {
            if (menuRight != null) {
                if (menuRight.isShowing()) {
                    menuRight.dismiss();
                }
            }
            if (menuLeft != null) {
                if (menuLeft.isShowing()) {
                    menuLeft.dismiss();
                }
            }

            mFloatView.setVisibility(View.VISIBLE);
            ResumeTimer = new Timer();
            ResumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // floatViewToGo reads and moves the window, so it is posted to the UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatViewOntouch.getInstance().floatViewToGo();
                        }
                    });
                    cancel();
                }
            }, 100);
        }

    }

    public void showPop() {
        Log.i("solmetra", "showPop");
        if (mParentView == null && isShowing()) {
            return;
        }
        // Both versions place the window at offset 0,0. From Android N the gravity also includes
        // TOP, which puts it at the top-left corner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showAtLocation(mParentView, Gravity.LEFT, 0, 0);
        } else {
            showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, 0, 0);
        }
    }

    /**
     * Entry point that every other method depends on. It stores the Activity, builds the window
     * and starts the countdown.
     */
    public void startFloatView(Activity context) {
        mContext = context;
        initView();
        startTimer();
    }
}
