/*
 * An ImageView that draws its drawable clipped to a rounded rectangle with a 5dp radius. Each
 * onDraw turns the drawable into a bitmap, wraps it in a BitmapShader scaled so the image covers
 * the whole view, and fills a rounded rectangle with that shader. super.onDraw is never called, so
 * the ImageView scale type has no effect on what is drawn.
 */
package com.solmetra.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundAngleImageView extends ImageView {


    /**
     * Read by dip2px for the screen density.
     */
    private Context mContext;

    private Paint mPaint;
    private Matrix mMatrix;
    private BitmapShader mBitmapShader;
    /**
     * The initial 10 is replaced with 5dp at the start of every onDraw.
     */
    private int mBorderRadius = 10;

    public RoundAngleImageView(Context context) {
        this(context, null);
        // The chained constructor has already stored the same context.
        this.mContext = context;

    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿

    }

    /**
     * drawable转bitmap
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used directly; other drawables are rendered into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        // A non-positive intrinsic size falls back to the view size, so such drawables need the
        // view to be laid out, or the bitmap size is zero.
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();

        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * For example, 5 dp at density 3 gives (int) 15.5 = 15 px.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        mBorderRadius = dip2px(5);
        Bitmap bitmap = drawableToBitamp(getDrawable());
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale;
        // The larger ratio makes the image cover both dimensions. For example, a 200x100 view with
        // a 100x100 bitmap gives scale max(2, 1) = 2, a 200x200 image. Since no translation is
        // set, the bottom 100 px fall outside the view.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            scale = Math.max((getWidth() * 1.0f / bitmap.getWidth()),
                    getHeight() * 1.0f / bitmap.getHeight());
        } else {
            scale = 1.0f;
        }
        // Scaling is anchored at the top-left origin, so any excess is cropped from the right or
        // bottom.
        mMatrix.setScale(scale, scale);
        mBitmapShader.setLocalMatrix(mMatrix);// 设置变换矩阵
        mPaint.setShader(mBitmapShader); // 设置shader
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, mPaint); // 画圆角矩形，第二个参数是x半径，第三个参数是y半径
    }
}
