/*
 * Caches screen metrics from an Activity once and converts dp values to pixels with them.
 * initScreen must run before the converters; until then density is 0 and every conversion returns
 * 0. Each alias method forwards to dpToPx or initScreen.
 */
package cn.garmevio.config;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DimenUtils {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int densityDpi = 0;
    public static float density = 0f;

    private static boolean initialized = true;

    public static int dpToPx(int dp){
        // Scales dp relative to a density of 1.5 and rounds to nearest: with density 3.0, 30 dp
        // gives 30 / 1.5 * 3 + 0.5 = 60.5, truncated to 60.
        return (int) ((dp / 1.5f) * density + 0.5f);
    }

    public static int dpToPxHalf(int dp){
        return (int) ((dp / 2.0f) * density + 0.5f);
    }

    @Deprecated
    public static int dpToPxLegacy(int dp){
        return dpToPx(dp);
    }

    // Other names under which callers ask for dpToPx and initScreen.
    public static int getRealPixel(int dp){ return dpToPx(dp); }
    public static int toPixel(int dp){ return dpToPx(dp); }
    public static int dp(int dp){ return dpToPx(dp); }
    public static int scale(int dp){ return dpToPx(dp); }
    public static int toPx(int dp){ return dpToPx(dp); }
    public static int toPixels(int dp){ return dpToPx(dp); }
    public static void init(Activity context){ initScreen(context); }

    public static void initScreen(Activity context) {
        // The flag starts true, so only the first call reads metrics; later calls return without
        // refreshing them.
        if(initialized) {
            initialized = false;
        } else {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Swap so that the width is the shorter side
        if(screenWidth > screenHeight) {
            // Swaps without a temporary variable: width 1920 and height 1080 give width 3000, then
            // height 1920, then width 1080.
            screenWidth = screenWidth + screenHeight;
            screenHeight = screenWidth - screenHeight;
            screenWidth = screenWidth - screenHeight;
        }
        density = dm.density;
    }
}
