/*
 * Stand-in for the com.alrotix ads library's FBHelper (not served by any registry):
 * ads are not rebuilt, so nothing is loaded or shown. showInterstitialAd has no ad to show
 * and reports the ad as closed at once.
 */
package com.alrotix.ads;

import android.app.Activity;
import android.content.Context;

public class FBHelper {

    private static final FBHelper instance = new FBHelper();

    private FBHelper() {
    }

    public static void initialize(Context context) {
        // No ad network to set up.
    }

    public static FBHelper getInstance() {
        return instance;
    }

    public void initInterstitial(Activity activity) {
        // No ads: nothing to prepare.
    }

    public void loadBanner(Activity activity) {
        // No ads: nothing to show.
    }

    public void loadNative(Activity activity) {
        // No ads: nothing to show.
    }

    public void showInterstitialAd(AdCloseListener listener) {
        // There is no ad to show, so the caller continues right away.
        listener.onAdClosed();
    }
}
