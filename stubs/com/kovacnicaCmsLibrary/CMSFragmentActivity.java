package com.kovacnicaCmsLibrary;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the maker's ad library, which cannot be had: the base activity whose callbacks the
 * ad service calls. Each callback is an empty hook for the app to override.
 */
public class CMSFragmentActivity extends FragmentActivity {

    public void cmsStarted() {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void videoRewardedForActionID(String actionID) {
    }

    public void nativeDidClick(String actionID) {
    }
}
