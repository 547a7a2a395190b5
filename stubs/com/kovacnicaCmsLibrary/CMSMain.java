package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

/**
 * Stand-in for the maker's ad library, which cannot be had: an ad service with no ads. It shows
 * no banner or interstitial and grants no rewarded video by itself; only a test's own call to
 * setNativeAd or setVideoAvailable gives it something to serve.
 */
public class CMSMain {

    private static CMSAd nativeAd;
    private static boolean videoAvailable;

    public static void setNativeAd(CMSAd ad) {
        nativeAd = ad;
    }

    public static void setVideoAvailable(boolean available) {
        videoAvailable = available;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return nativeAd;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    /**
     * With a video to serve, reports it watched to the activity, as the ad service does once the
     * video ends.
     */
    public static boolean showVideoRewardlForActionID(Activity activity, String actionID) {
        if (!videoAvailable) {
            return false;
        }
        ((CMSFragmentActivity) activity).videoRewardedForActionID(actionID);
        return true;
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }

    public static void loadingStarted() {
    }

    public static void loadingHidden() {
    }

    public static void showStartInterstitialForActionID(Activity activity, String actionID) {
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }
}
