/*
 * Handles drags and taps on the floating button. While the finger moves it moves the FloatView
 * window with update, and on release it snaps the window to the nearer screen edge and reports the
 * side to FloatView's handler. When the small flag is set, a down touch is consumed and sends a
 * restore message instead. setTwFloatViewOntouch must be called before any touch, because every
 * path uses the stored handler, window and context.
 */
package com.solmetra.sdk.floatView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.RUtils;

public class FloatViewOntouch implements View.OnTouchListener {
	/**
	 * startX/startY hold the raw down point. inScreenX/inScreenY hold the window origin after the
	 * last snap, which each move delta is added to.
	 */
	private int startX;
	private int startY;
	private int desX;
	private int desY;
	private int inScreenX;
	public int inScreenY;
	private Context mContext;
	private boolean mIsFloatSmall = false;
	private boolean mIsPopShow = false;
	private boolean mIsStartTimer = false;
	private boolean mIsSendMsg = true;
	private Handler mHander;
	private FloatView mFloatLayout;
	private static FloatViewOntouch instance;
	private int[] location = new int[2];

	public static FloatViewOntouch getInstance() {
		if (instance == null) {
			instance = new FloatViewOntouch();
		}
		return instance;
	}

	/**
	 * should the floatView go left or right of screen
	 *
	 */
	private android.os.Message floatViewToGo(View floatView, android.os.Message message) {
		floatView.getLocationOnScreen(location);
		// The cast binds before the shift, so the threshold is half the screen width. A right dock
		// places the window at width minus its content width and stores that x in inScreenX.
		if (location[0] < (int) RUtils.getScreenWidth(mContext) >> 1) {// 左边
			inScreenX = 0;
			mFloatLayout.update(inScreenX, inScreenY, -1, -1);
			message.what = Constants.HANDLER_POSITION_LEFT;
		} else {
			mFloatLayout.getContentView().measure(0, 0);
			inScreenX = (int) RUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth();
			mFloatLayout
					.update((int) RUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth(), inScreenY,
							-1, -1);
			message.what = Constants.HANDLER_POSITION_RIGHT;
		}
		return message;
	}

	public void floatViewToGo() {
		if (mFloatLayout == null) {
			return;
		}
		mFloatLayout.getContentView().getLocationOnScreen(location);
		if (location[0] < (int) RUtils.getScreenWidth(mContext) >> 1) {// 左边
			inScreenX = 0;
			mFloatLayout.update(inScreenX, inScreenY, -1, -1);
		} else {
			mFloatLayout.getContentView().measure(0, 0);
			inScreenX = (int) RUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth();
			mFloatLayout
					.update((int) RUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth(), inScreenY,
							-1, -1);
		}
	}

	public void isStartTimer(boolean isStart) {
		mIsStartTimer = isStart;
	}

	public void onDestory() {
		startX = 0;
		startY = 0;
		desX = 0;
		desY = 0;
		inScreenX = 0;
		inScreenY = 0;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.e("solmetra", "down");
				// Consuming the down blocks the click, and clearing mIsSendMsg blocks the
				// following moves, so this gesture only restores the icon.
				if (mIsFloatSmall) {
					// 先发消息恢复正常图标，并消费此次事件
					Message message = mHander.obtainMessage();
					message.what = Constants.HANDLER_FLOAT_SMALL;
					message.obj = false;
					mHander.sendMessage(message);
					Log.i("solmetra","samll icon , interreupt");
					mIsSendMsg = false;
					return true;
				}
				// 获取相对屏幕的坐标，即以屏幕左上角为原点
				startX = (int) event.getRawX();
				Log.i("solmetra", "手指触摸起始坐标X:" + startX);
				startY = (int) event.getRawY();
				Log.i("solmetra", "手指触摸起始坐标Y:" + startY);
				break;
			case MotionEvent.ACTION_MOVE:
				Log.e("solmetra", "move");

				if (mIsStartTimer) {
					android.os.Message message = mHander.obtainMessage();
					message.what = Constants.HANDLER_FLOAT_MOVE;
					mHander.sendMessage(message);
					Log.i("solmetra","timer start");
					mIsStartTimer = false;
				}

				if (!mIsSendMsg) {
					Log.e("solmetra", "!mIsSendMsg");
					return false;
				}

				if (mIsPopShow) {
					Log.e("solmetra", "mIsPopShow");
					return false;
				}
				desX = (int) event.getRawX();
				// New origin = finger delta + last snapped origin. For example, down at 100, now
				// at 160, with inScreenX 0 gives x = 60.
				desX = desX - startX + inScreenX;
				desY = (int) event.getRawY() - startY + inScreenY;
				Log.e("solmetra", "移动偏移量X：" + desX);
				Log.e("solmetra", "移动偏移量Y：" + desY);
				// 处理边界情况
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// From Android N, y is set to 0 when it is within half the content height of
					// the top, and capped at screen height minus content height.
					mFloatLayout.getContentView().measure(0, 0);
					int halfHeight = mFloatLayout.getContentView().getHeight() / 2;
					if (desY < halfHeight) {
						Log.e("solmetra", "dy <");
						desY = 0;
					}
					if (desY > (RUtils.getScreenHeight(mContext) - halfHeight * 2)) {
						Log.e("solmetra", "dy >");
						desY = (int) (RUtils.getScreenHeight(mContext) - halfHeight * 2);
					}
				}
				mFloatLayout.update(desX, desY, -1, -1);
				break;
			case MotionEvent.ACTION_UP:
				Log.e("solmetra", "up");
				mIsSendMsg = true;
				inScreenY = desY;
				android.os.Message message = mHander.obtainMessage();
				message = floatViewToGo(mFloatLayout.getContentView(), message);
				// Returning false for a small movement lets the click listener toggle the menu. A
				// larger move returns true, which consumes the event.
				if (Math.abs((int) event.getRawX() - startX) < 10 && Math.abs((int) event.getRawY() - startY) < 10) {
					message.obj = false;
					mHander.sendMessage(message);
					return false;
				}
				message.obj = true;
				mHander.sendMessage(message);
				return true;

			default:
				break;
		}
		return false;
	}

	public void setIsFloatSmall(boolean isSmall) {
		mIsFloatSmall = isSmall;
	}

	public void setIsPopShow(boolean isPopShow) {
		mIsPopShow = isPopShow;
	}

	public void setTwFloatViewOntouch(Context context, Handler handler, FloatView floatLayout) {
		mHander = handler;
		mFloatLayout = floatLayout;
		mContext = context;
	}
}
