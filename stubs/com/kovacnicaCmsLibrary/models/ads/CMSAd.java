package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the maker's ad library, which cannot be had: the native ad that the ad service
 * hands over.
 */
public class CMSAd {

    private final String adID;
    private final String name;
    private final String callToAction;
    private final String imageLink;

    public CMSAd(String adID, String name, String callToAction, String imageLink) {
        this.adID = adID;
        this.name = name;
        this.callToAction = callToAction;
        this.imageLink = imageLink;
    }

    public String getAdID() {
        return adID;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String splashHorizontalLink() {
        return imageLink;
    }

    public View mustIncludeView(Activity activity) {
        return null;
    }

    public void registerViewForInteraction(Activity activity, View container, List<View> clickableViews) {
    }
}
