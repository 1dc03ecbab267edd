/*
 * Reports screen size, density and status bar height, converts between dp or sp and pixels,
 * captures the window as a bitmap, and sets window alpha. On API 17 and up, screen size uses
 * getRealMetrics; earlier releases fall back to the resources' DisplayMetrics. getDisplayMetrics
 * is also the source for every density-based conversion. The status bar height is read through an
 * internal dimen resource by reflection and is -1 on any failure. Each screenshot enables and
 * builds the decor view's drawing cache, copies a region of it, then destroys the cache.
 */
package com.dorvolin.live.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private DisplayUtil() {

    }

    /**
     * @description 获得屏幕宽度
     */
    public static int getScreenWidth(Activity context) {
        int width = 0;

        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Real metrics cover the whole display, including areas under system bars, so the
            // result can be larger than the resource metrics used on older releases.
            context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            width = dm.widthPixels;
        } else {
            width = DisplayUtil.getDisplayMetrics(context).widthPixels;
        }
        return width;
    }

    /**
     * @description 获得屏幕高度
     */
    public static int getScreenHeight(Activity context) {
        int height = 0;
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            height = dm.heightPixels;
            // On API 28 and up, the cutout's safe insets are only logged; the returned height is
            // not reduced by them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getRootWindowInsets gives null while the decor view is not attached, hence the
                // null check.
                WindowInsets windowInsets = context.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout != null) {
                        Logger.debug("hao", "**controlView**boundRectListSize = " + cutout.getBoundingRects().size());
                        Logger.debug("hao", "**controlView**getInsetBottom: " + cutout.getSafeInsetBottom());
                        Logger.debug("hao", "**controlView**getInsetLeft: " + cutout.getSafeInsetLeft());
                        Logger.debug("hao", "**controlView**getInsetRight: " + cutout.getSafeInsetRight());
                        Logger.debug("hao", "**controlView**getInsetTop: " + cutout.getSafeInsetTop());
                    }
                }
            }


        } else {
            height = DisplayUtil.getDisplayMetrics(context).heightPixels;
        }
        // These logs run on every call, and each one repeats the reflective status bar lookup.
        Logger.error("hao", "状态栏的高度：" + getStatusBarHeight(context.getApplicationContext()));
        Logger.error("hao", "传统方法screenHeight:" + DisplayUtil.getDisplayMetrics(context).heightPixels);
        Logger.error("hao", "api17以上的方法screenHeight:" + height);
        return height;
    }

    /**
     * @description 获取屏幕的density
     */
    public static float getDensity(Context context) {
        return DisplayUtil.getDisplayMetrics(context).density;
    }

    /**
     * @description 获取屏幕的scaledDensity
     */
    public static float getScaledDensity(Context context) {
        return DisplayUtil.getDisplayMetrics(context).scaledDensity;
    }

    /**
     * @description 根据手机的分辨率从dp的单位转成为px(像素)
     */
    public static int dp2px(Context context, int dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, density 2.75 with 10 dp gives 27.5 + 0.5 → 28 px.
        return (int) (getDensity(context) * dpValue + 0.5f);
    }

    /**
     * @description 根据手机的分辨率从px(像素)的单位转成为dp
     */
    public static int px2dp(Context context, int pxValue) {
        // Reverse of dp2px. For example, 28 px at density 2.75 gives 10.18 + 0.5 → 10 dp.
        return (int) (pxValue / getDensity(context) + 0.5f);
    }

    /**
     * @description 根据手机分辨率从sp转成px
     */
    public static int sp2px(Context context, int spValue) {
        // scaledDensity includes the user's font scale, so sp results follow the system text size
        // setting.
        return (int) (spValue * getScaledDensity(context) + 0.5f);
    }

    /**
     * @description 根据手机分辨率从px转成sp
     */
    public static int px2sp(Context context, int pxValue) {
        return (int) (pxValue / getScaledDensity(context) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // -1 is returned when any step of the reflective lookup fails.
        int statusBarHeight = -1;
        try {
            //获取status_bar_height资源的ID
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The internal field holds a resource id, not a size; getDimensionPixelSize below
            // turns that id into pixels for this device.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * @description 获取屏幕截图
     */
    public static Bitmap captureScreen(Activity context) {
        View v = context.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap fullBitmap = v.getDrawingCache();
        // The crop is the drawing cache's own size, which can be smaller than the real screen
        // when system bars lie outside the window.
        Bitmap bmp = Bitmap.createBitmap(fullBitmap, 0, 0,
                fullBitmap.getWidth(),
                fullBitmap.getHeight());
        v.destroyDrawingCache();
        return bmp;
    }

    /**
     * @description 获取屏幕截图，不包含状态栏
     */
    public static Bitmap captureScreenWithoutStatusBar(Activity context) {
        View v = context.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap fullBitmap = v.getDrawingCache();
        Rect rect = new Rect();
        // The top of the visible display frame, in screen coordinates, is where the window's
        // content starts below the status bar.
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is used as the status bar height; the crop height, taken
        // from the drawing cache, is reduced by the same amount.
        final int statusBarHeight = rect.top;
        // For example, a 1080x2340 cache with rect.top 72 keeps rows 72..2339, a height of 2268.
        Bitmap bmp = Bitmap.createBitmap(fullBitmap, 0, statusBarHeight,
                fullBitmap.getWidth(),
                fullBitmap.getHeight() - statusBarHeight);
        v.destroyDrawingCache();
        return bmp;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Shared by the density getters, the dp/sp conversions and the pre-API-17 screen size
        // path.
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 设置窗口透明度
     */
    public static void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The alpha applies to the whole window; setAttributes is what makes the changed value
        // take effect.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
