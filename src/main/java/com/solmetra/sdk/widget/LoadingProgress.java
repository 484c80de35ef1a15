/*
 * Draws a horizontal progress bar as a reached segment, an unreached segment and a two-circle
 * thumb where they meet. Progress and max are plain ints whose setters reject out-of-range values
 * and request a redraw. Every onDraw recomputes the geometry from the current size, padding and
 * progress, so nothing is cached between frames. Bar height, thumb size and padding all derive
 * from a 4dp base converted to pixels in the constructor.
 */
package com.solmetra.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solmetra.sdk.utils.RUtils;

public class LoadingProgress extends View {

    /**
     * Set once in the constructor from a color resource, with a fallback when it resolves to 0.
     */
    private final int mReachedBarColor ;
    private final int mUnreachedBarColor = Color.rgb(0xEE, 0xEC, 0xE7);
    private final int mInnerThumbColor ;
    private final int mOutsideThumbColor = Color.rgb(0xff, 0xff, 0xff);
    /**
     * The 4dp base in pixels, including the 0.5 rounding that dp2px adds; bar height and thumb
     * size are derived from it.
     */
    private final float default_bar_height;

    private Paint mReachedBarPaint;
    private Paint mUnreachedBarPaint;
    private Paint mInnerThumbPaint;
    private Paint mOutsideThumbPaint;
    private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);
    private RectF mReachedRectF = new RectF(0, 0, 0, 0);

    /**
     * Starts at 100; setMax and setProgressAndMax reject non-positive values, so
     * calculateDrawArea never divides by zero.
     */
    private int mMaxProgress = 100;
    private int mCurrentProgress = 0;

    /**
     * Used as the radius of the outer thumb circle; the inner circle is 0.718 of it.
     */
    private float mThumbWidth;
    private float mThumbX;
    private float mThumbY;
    private float mBarHeight;

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int color = getResources().getColor(RUtils.addRInfo("color", "solmetra_color_ffcf00"));
        // fall back to a default yellow when the resource color is unset
        mReachedBarColor = color == 0 ? Color.rgb(255, 203, 26) : color;

        // The inner thumb uses the same color as the reached segment.
        mInnerThumbColor = mReachedBarColor;
        // For example, at density 2 this is 4 * 2 + 0.5 = 8.5 px, which makes the thumb radius
        // about 13.75 px.
        default_bar_height = dp2px(4);//dp
        mThumbWidth = default_bar_height * 1.618f;
        mBarHeight = default_bar_height;

        // At density 2 this is (int) 8.5 + 2 = 10 px on every side.
        int defaultPadding = (int) dp2px(4) + 2;
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        // Sets progress 0 and max 100; invalidate only schedules a draw, so it can run before the
        // painters exist.
        setProgressAndMax(0, mMaxProgress);
        initializePainters();
    }

    /**
     * The reached segment spans from the left padding to a point proportional to progress/max. For
     * example, with width 200, padding 10, max 100 and progress 25, its right edge is 180 / 100 *
     * 25 + 10 = 55, and the unreached segment runs from 55 to 190. Both are centered vertically
     * with height mBarHeight.
     */
    private void calculateDrawArea() {
        mReachedRectF.left = getPaddingLeft();
        mReachedRectF.top = getHeight() / 2.0f - mBarHeight / 2.0f;
        mReachedRectF.right = (getWidth() - getPaddingLeft() - getPaddingRight()) /
                (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        mReachedRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;

        mUnreachedRectF.left = mReachedRectF.right;
        mUnreachedRectF.right = getWidth() - getPaddingRight();
        mUnreachedRectF.top = getHeight() / 2.0f - mBarHeight / 2.0f;
        mUnreachedRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;

        mThumbX = mReachedRectF.right;
        // This works out to the vertical center of the bar, so the thumb sits on the bar's
        // centerline at the progress edge.
        mThumbY = (mReachedRectF.top - mReachedRectF.bottom) / 2.0f + mReachedRectF.bottom;
    }

    private void initializePainters() {
        mInnerThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerThumbPaint.setColor(mInnerThumbColor);
        mOutsideThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutsideThumbPaint.setColor(mOutsideThumbColor);
        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint.setColor(mReachedBarColor);
        mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedBarPaint.setColor(mUnreachedBarColor);
    }

    /**
     * EXACTLY takes the given size. Otherwise the result starts from the suggested minimum plus
     * padding. Under AT_MOST, width takes the larger of that and the limit, so the bar fills the
     * available width. Height takes the smaller, so it never exceeds the limit. UNSPECIFIED keeps
     * minimum plus padding; for example, an 8.5 px bar gives a height of 8 + 20 = 28 at density 2.
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    /**
     * The added 0.5 rounds to nearest when a caller casts to int; the returned float keeps it.
     */
    public float dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public int getMax() {
        return mMaxProgress;
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    /**
     * measure uses this for the height; width uses the View default minimum.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return (int) mBarHeight;
    }

    /**
     * The bars are drawn first, then the outer circle, then the inner circle on top, so the outer
     * circle shows as a ring around it.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        calculateDrawArea();
        canvas.drawRect(mReachedRectF, mReachedBarPaint);
        canvas.drawRect(mUnreachedRectF, mUnreachedBarPaint);
        canvas.drawCircle(mThumbX, mThumbY, mThumbWidth, mOutsideThumbPaint);
        canvas.drawCircle(mThumbX, mThumbY, mThumbWidth * 0.718f, mInnerThumbPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measure(widthMeasureSpec, true);
        int measuredHeight = measure(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Non-positive values are ignored; the current progress is left as it is.
     */
    public void setMax(int maxProgress) {
        if (maxProgress > 0) {
            mMaxProgress = maxProgress;
            invalidate();
        }
    }

    /**
     * Values outside 0 to the current max are ignored silently, with no redraw.
     */
    public void setProgress(int progress) {
        if (progress <= getMax() && progress >= 0) {
            mCurrentProgress = progress;
            invalidate();
        }
    }

    /**
     * The new max is stored before progress is checked against it. For example, with max 100,
     * calling (150, 200) sets max to 200 and progress to 150. A redraw is requested even when both
     * values are rejected.
     */
    public void setProgressAndMax(int progress, int maxProgress) {
        if (maxProgress > 0) {
            mMaxProgress = maxProgress;
        }
        if (progress <= getMax() && progress >= 0) {
            mCurrentProgress = progress;
        }
        invalidate();
    }
}
