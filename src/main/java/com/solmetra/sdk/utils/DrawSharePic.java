/*
 * Places a QR code, fetched from the share info's URL, onto a background image scaled to the
 * screen size, and reports back through the caller's Handler. The caller invokes drawSharePic,
 * which fills mBgBitmap and mCanvas, stores the Handler and calls positionDraw. positionDraw picks
 * a corner offset and calls draw, which loads the code asynchronously and paints it onto mCanvas.
 * DRAW_FINISH is sent on success and on failure, so mBgBitmap is only complete once that message
 * arrives; releaseDraw recycles it afterward.
 */
package com.solmetra.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solmetra.SDK;
import com.solmetra.sdk.log.Log;
import com.solmetra.sdk.statistics.util.ToastUtils;

/**
 * 在分享背景图上绘制二维码
 */
public class DrawSharePic {

    private Activity mContext;
    private Paint paint;
    /**
     * 在哪个位置 默认左下角
     */
    private String position = LEFT_BOTTOM;

    /**
     * 左上角
     */
    public static final String LEFT_TOP = "LEFT_TOP";
    /**
     * 左下角
     */
    public static final String LEFT_BOTTOM = "LEFT_BOTTOM";
    /**
     * 右上角
     */
    public static final String RIGHT_TOP = "RIGHT_TOP";
    /**
     * 右下角
     */
    public static final String RIGHT_BOTTOM = "RIGHT_BOTTOM";
    /**
     * Message what sent to mHandler when drawing ends, whether or not the QR code loaded.
     */
    public static final int DRAW_FINISH = 1;
    public static final int APP_SETTINGS_RC = 10001;


    public static String mPicPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/solmetra/" + "img/sdk_share.png";

    private Handler mHandler;

    public Bitmap mBgBitmap;

    /**
     * 为了兼容不同的手机 获取Canvas对象
     */

    private Canvas mCanvas;

    public DrawSharePic(Activity context) {
        mContext = context;
        paint = new Paint();
    }

    /**
     * 弃用
     *
     * @param position 分享二维码位置
     * @param bitmap   bitmap
     */
    @Deprecated
    public void drawSharePic(String position, Bitmap bitmap, Handler handler) {

        int picWidth = (int) ScreenUtils.getScreenWidth(mContext);
        int picHeight = (int) ScreenUtils.getScreenHeight(mContext);

        // The image is stretched to the exact screen size, ignoring its aspect ratio, so the
        // corner offsets below match screen pixels.
        mBgBitmap = Bitmap.createScaledBitmap(bitmap, picWidth, picHeight, false);
        // An image that already has the screen size comes back as the same bitmap, which may be
        // immutable; the canvas needs a mutable one.
        if (!mBgBitmap.isMutable()) {
            mBgBitmap = mBgBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        mCanvas = new Canvas();
        mCanvas.setBitmap(mBgBitmap);

        this.mHandler = handler;
        positionDraw(position);
    }

    /**
     * 分享二维码位置选择
     *
     * @param position 在哪个位置
     * @param picPath  背景图片路径
     */
    public void drawSharePic(String position, String picPath, Handler handler
            , Activity activity) {

        // Null covers a missing or undecodable file; the activity is then closed and no message
        // ever reaches the Handler.
        final Bitmap bitmap = BitmapFactory.decodeFile(picPath);

        if (bitmap == null) {
            ToastUtils.toastShow(SDK.getInstance().getActivity(), "图片不存在");
            activity.finish();
            return;
        }

        mCanvas = new Canvas();
        try {
            int picWidth = (int) ScreenUtils.getScreenWidth(mContext);
            int picHeight = (int) ScreenUtils.getScreenHeight(mContext);

            // When the decoded image already has the screen size, the same immutable bitmap can
            // come back, and setBitmap then throws IllegalStateException.
            mBgBitmap = Bitmap.createScaledBitmap(bitmap, picWidth, picHeight, false);

            mCanvas.setBitmap(mBgBitmap);
        } catch (IllegalStateException e) {
            Log.i("drawSharePic: " + " canvas setBitmap IllegalStateException " + " systemVersion: "
                    + SystemUtil.getSystemVersion() + " mobile: " + SystemUtil.getSystemModel());
            // The fallback makes a mutable ARGB_8888 copy at the image's original size, not
            // scaled, so a corner offset may land outside a smaller image and be clipped.
            mBgBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (mCanvas == null) {
                mCanvas = new Canvas();
            }

            mCanvas.setBitmap(mBgBitmap);
        } finally {
            // Runs in finally so the QR step also starts after the fallback path.
            this.mHandler = handler;
            positionDraw(position);
        }
    }

    /**
     * 在那个位置上打二维码
     *
     * @param position 二维码位置
     */
    private void positionDraw(String position) {
        int marginTop = 0;
        int marginLeft = 0;
        // A position other than the four constants leaves both offsets at 0, putting the code at
        // the top-left pixel. For LEFT_BOTTOM with screen height 1920 and dpToPx(100) of 300, top
        // is 1620. The code's top edge then sits 100dp above the bottom, and its 60dp height
        // leaves 40dp below it.
        switch (position) {
            case LEFT_TOP:
                marginTop = (int) ScreenUtils.dpToPx(mContext, 50);
                marginLeft = (int) ScreenUtils.dpToPx(mContext, 30);
                break;
            case LEFT_BOTTOM:
                marginTop = (int) ScreenUtils.getScreenHeight(mContext)
                        - (int) ScreenUtils.dpToPx(mContext, 100);
                marginLeft = (int) ScreenUtils.dpToPx(mContext, 30);
                break;
            case RIGHT_TOP:
                marginTop = (int) ScreenUtils.dpToPx(mContext, 50);
                marginLeft = (int) ScreenUtils.getScreenWidth(mContext)
                        - (int) ScreenUtils.dpToPx(mContext, 80);
                break;
            case RIGHT_BOTTOM:
                marginTop = (int) ScreenUtils.getScreenHeight(mContext)
                        - (int) ScreenUtils.dpToPx(mContext, 100);
                marginLeft = (int) ScreenUtils.getScreenWidth(mContext)
                        - (int) ScreenUtils.dpToPx(mContext, 80);
                break;
        }
        draw(marginTop, marginLeft);
    }


    /**
     * 加载二维码并绘制到背景图上
     *
     * @param marginTop  上边距
     * @param marginLeft 左边距
     */
    public void draw(int marginTop, int marginLeft) {
        // Glide is asked for a 60dp square via override. The result is scaled again to exactly
        // that size before drawing, in case the delivered bitmap differs.
        int size = (int) ScreenUtils.dpToPx(mContext, 60);
        String qrCodeUrl = CommonUtils.getShareInfo(mContext).getQr_code_url();
        final int finalTop = marginTop;
        final int finalLeft = marginLeft;
        final int finalSize = size;
        Glide.with(mContext)
                .load(qrCodeUrl)
                .asBitmap()
                .override(size, size)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Bitmap newBtimap = Bitmap.createScaledBitmap(bitmap, finalSize,
                                finalSize, false);

                        // mCanvas wraps mBgBitmap, so this draws straight into the shared
                        // background; mCanvas must still be set when the callback runs.
                        mCanvas.drawBitmap(newBtimap, finalLeft, finalTop, null);

                        Log.d("code sucess finish" + "height =" + newBtimap.getHeight() + "width="
                                + newBtimap.getWidth());
                        // Sent after drawing so the receiver sees the finished image.
                        mHandler.sendEmptyMessage(DrawSharePic.DRAW_FINISH);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Log.d("code fail finish");
                        // Failure sends the same message, leaving the background without a code.
                        mHandler.sendEmptyMessage(DrawSharePic.DRAW_FINISH);
                    }
                });
    }

    /**
     * 释放图片
     */
    public void releaseDraw() {
        try {
            if (mBgBitmap != null) {
                // Recycling frees the pixel memory, but mBgBitmap stays non-null, so it must not
                // be read after this.
                mBgBitmap.recycle();
            }

            if (paint != null) {
                paint = null;
            }

            if (mCanvas != null) {
                mCanvas = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
