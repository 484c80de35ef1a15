/*
 * Answers screen questions from the context's resources: pixel size in the current orientation,
 * dp-to-pixel conversion, orientation, status bar height, and whether a display cutout is present.
 * Each call reads fresh values, so results change after rotation or a configuration change.
 */
package com.solmetra.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowInsets;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    public static float getScreenWidth(Context context) {
        // This is the pixel width in the current orientation, so width and height swap when the
        // device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        // Unlike DisplayUtil.dip2px, the result is not rounded. For example, 10dp at density 1.5
        // returns 15.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 屏幕方向：1 竖屏，2 横屏（Configuration.orientation）
     */
    public static int getScreenDire(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getStatusHeight(Context context) {
        // The status bar height comes from the platform's own dimen resource. If that resource is
        // missing the id is 0 and the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 是否刘海屏（Android 9 的 DisplayCutout）
     */
    public static boolean hasNotch(Context context) {
        // Cutout insets exist only from API 28 and only for an Activity window, so anything else
        // answers false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        // Root insets are null until the decor view is attached, so an early call returns false
        // even on a notched screen.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
