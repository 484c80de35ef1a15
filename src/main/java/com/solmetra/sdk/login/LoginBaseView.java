/*
 * Sizes this layout as a square whose side is the shorter screen dimension, and ignores the size
 * the parent asks for. In landscape it uses the screen height for both sides and in portrait the
 * screen width. For example, a 1920 by 1080 landscape screen gives a 1080 by 1080 view. Children
 * are then laid out inside that square.
 */
package com.solmetra.sdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solmetra.sdk.utils.RUtils;

public class LoginBaseView extends LinearLayout {

    public LoginBaseView(Context context) {
        super(context);
    }

    public LoginBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (RUtils.getScreenWidth(getContext()) > RUtils.getScreenHeight(getContext())) {
            // 横屏
            setMeasuredDimension((int) RUtils.getScreenHeight(getContext()), (int) RUtils.getScreenHeight(getContext()));
        } else {
            // 竖屏
            setMeasuredDimension((int) RUtils.getScreenWidth(getContext()), (int) RUtils.getScreenWidth(getContext()));
        }
        // setMeasuredDimension runs first so that getMeasuredWidth and getMeasuredHeight return
        // the square here. Passing EXACTLY specs makes LinearLayout measure its children against
        // that fixed size and record it as the final dimension.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }
}
