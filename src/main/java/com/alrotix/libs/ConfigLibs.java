package com.alrotix.libs;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * Shared settings (feed URLs, store links) and screen helpers used across the app.
 */
public class ConfigLibs {
    /** Screen size in pixels, filled by init(Activity). */
    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;

    /** Ad feed JSON. */
    public static String urlAds = "https://alrotix.example/ads/ads.json";
    /** Effect list JSON. */
    public static String json_effect = "https://alrotix.example/effects/effects.json";
    /** Base URL that an effect file name is appended to. */
    public static String video_effect = "https://alrotix.example/effects/";
    /** Play Store details link; a package name is appended. */
    public static String linkPlay = "https://play.google.com/store/apps/details?id=";
    /** Play Store developer id. */
    public static String DEV_STORE = "AlroTix";

    private static final Random RANDOM = new Random();

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SCREENWIDTH = metrics.widthPixels;
        SCREENHEIGHT = metrics.heightPixels;
    }

    /** Random int in [min, max], both ends included. */
    public static int getRandomIndex(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** Status bar height in pixels, or 0 when the platform does not define it. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
