/*
 * EditText with a clear icon on its right that shows only while the field has focus and holds
 * text. Focus changes and text changes both go through setClearIconVisible. A touch released
 * inside the icon's area clears the text, and onTextChanged then hides the icon. An optional
 * CustomEditTextDelListener hears about every hide, for example on focus loss as well as on
 * clearing.
 */
package com.solmetra.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solmetra.sdk.log.Log;
import com.solmetra.sdk.utils.RUtils;

/**
 * 自定义输入框
 * 负责实现Editext的删除icon的显示而隐藏
 */
@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText
        implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    private boolean hasFocus;
    private Context context;
    private CustomEditTextDelListener mDelListener;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有特意指定，则使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources()
                    .getDrawable(RUtils.addRInfo("drawable", "solmetra_del"));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here from its
        // intrinsic size; an unbounded drawable would be drawn at zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);

    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当抬起的位置在水平方向处于 EditText的宽度 - 右侧总内边距 和
     * EditText的宽度 - 右侧内边距之间，且竖直方向处于图标高度范围内，就算点击了图标
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            //判断触摸点是否在水平范围内
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                    && (x < (getWidth() - getPaddingRight()));
            //获取删除图标的边界，返回一个Rect对象
            Rect rect = mClearDrawable.getBounds();
            //获取删除图标的高度
            int height = rect.height();
            int y = (int) event.getY();
            //计算图标顶部到控件顶部的距离
            int distance = (getHeight() - height) / 2;
            //判断触摸点是否在竖直范围内(可能会有点误差)
            //触摸点的纵坐标在distance到（distance+图标自己的高度）之内，则视为点中删除图标
            boolean isInnerHeight = (y > distance) && (y < (distance + height));
            // Example: width 600, paddingRight 20 and a 48 px icon with no drawable padding give
            // totalPaddingRight 68, so x must lie strictly between 532 and 580. A height of 100
            // gives distance 26, so y must lie strictly between 26 and 74.
            if (isInnerWidth && isInnerHeight) {
                // Clearing fires onTextChanged with empty text, which hides the icon and calls
                // DelStr when the field has focus.
                setText("");
            }
        }
        // Every touch still reaches EditText, icon taps included, so cursor placement and focus
        // handling carry on.
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the icon stays as onFocusChange left it, so text set on an unfocused field
        // does not show it.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     *
     * @param v        控件自己
     * @param hasFocus 是否获取焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept for onTextChanged, which only toggles the icon while the field has focus.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏,调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    private void setClearIconVisible(boolean visible) {
        if (visible) {
            Log.e("solmetra", "show X");
        } else {
            Log.e("solmetra", "del X");
            // Every hide reaches the listener, so DelStr also fires on focus loss and on any
            // change that leaves a focused field empty. During init the listener is still unset.
            if (mDelListener != null) {
                mDelListener.DelStr();
            }
        }
        Drawable right = visible ? mClearDrawable : null;
        // Index 2 is the right slot. The other three slots are passed back unchanged, so only the
        // icon changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

    }

    public void setmDelListener(CustomEditTextDelListener mDelListener) {
        this.mDelListener = mDelListener;
    }

    public interface CustomEditTextDelListener {
        void DelStr();
    }
}
