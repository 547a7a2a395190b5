/*
 * Builds the help tab: a button that opens the explanation screen, a button that opens a more-apps
 * link, a button that moves the host pager one tab left, and an optional native ad block. Each
 * onCreateView clears the shown-ad flag. When ads are enabled and the fragment is attached, it
 * then asks the CMS library for an ad and fills the ad views, or hides the ad container when none
 * is available. setNativeAdsEnabled only affects this step if it is called before the view is
 * created, and isShownNativeAd reports whether an ad is currently shown.
 */
package com.BelsaVex.fragments;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.BelsaVex.ExplanationActivity;
import com.BelsaVex.MainActivity;
import com.BelsaVex.R;
import com.BelsaVex.helpers.ImageHelper;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * displays help/more information stuff
 */
public class HelpFragment extends Fragment {

    /**
     * prefix for LOG messages
     */
    private static final String LOG_TAG = "HelpFragment";

    /**
     * Defaults to true; SectionsPagerAdapter overrides it from a resource flag right after
     * construction.
     */
    private boolean mNativeAdsEnabled = true;
    private View rootView;
    private boolean mShownNativeAd = false;

    public HelpFragment() {
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        rootView.findViewById(R.id.help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelpFragment.this.getActivity() != null) {
                    Intent explanation = new Intent(HelpFragment.this.getActivity(), ExplanationActivity.class);
                    // Started through the activity rather than the fragment, so the result with
                    // request code MainActivity.expReqCode is delivered to the activity's
                    // onActivityResult.
                    HelpFragment.this.getActivity().startActivityForResult(explanation, MainActivity.expReqCode);
                }
            }
        });

        rootView.findViewById(R.id.more_apps_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // The target URI comes from a string resource. ACTION_VIEW hands it to whichever
                // app handles that URI, and startActivity throws ActivityNotFoundException if none
                // does.
                intent.setData(Uri.parse(getString(R.string.more_apps)));
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.goLeftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLeftTab();
            }
        });

        mShownNativeAd = false;
        // Update native ads
        if (mNativeAdsEnabled && this.getActivity() != null) {
            this.updateNativeAdLayout();
        }

        return rootView;
    }

    private void moveToLeftTab() {
        if (this.getActivity() != null) {
            ViewPager viewPager = ((MainActivity) this.getActivity()).mViewPager;
            int currentTab = viewPager.getCurrentItem();
            currentTab--;

            // Clamps at the first tab, so pressing left on tab 0 leaves the pager on tab 0.
            if (currentTab < 0) {
                currentTab = 0;
            }
            viewPager.setCurrentItem(currentTab, true);
        }
    }

    public void removeNativeAds() {
        // Leaves the views untouched when onCreateView has not run yet, but clears the shown flag
        // either way.
        if (rootView != null && rootView.findViewById(R.id.nativeAdMainContainer) != null) {
            rootView.findViewById(R.id.nativeAdMainContainer).setVisibility(View.GONE);
        }
        mShownNativeAd = false;
    }

    public void updateNativeAdLayout() {
        if (this.getActivity() != null) {
            // Needs rootView from onCreateView, because the non-null branch dereferences it
            // without a check.
            CMSAd nativeAd = CMSMain.getNativeAdForActionID(this.getActivity(), this.getActivity().getString(R.string.nativeId));
            if (nativeAd == null) {
                // No ad to show
                removeNativeAds();
            } else {
                // Show the add & track impression
                LinearLayout nativeAdMainContainer = rootView.findViewById(R.id.llNativeItemRoot);
                nativeAdMainContainer.setBackgroundColor(getResources().getColor(R.color.nativeBgdColor));
                ImageView iconI = nativeAdMainContainer.findViewById(R.id.imgNativeAd);
                try {
                    // Image load errors are only logged; the rest of the ad is still filled in and
                    // shown.
                    ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), iconI);
                } catch (Exception ex) {
                    Log.i(LOG_TAG, "Greska pri ucitavanju nativa ad slicice!");
                }

                CMSAutoResizeTextView adTitle = nativeAdMainContainer.findViewById(R.id.txtNativeAdTitle);
                String title = nativeAd.getName();
                // Names longer than 20 characters are cut to their first 20 plus an ellipsis, so a
                // 26-character name shows as 21 characters.
                if (title.length() > 20) {
                    title = title.substring(0, 20) + "\u2026";
                }
                adTitle.setText(title);
                adTitle.setTextColor(getResources().getColor(R.color.nativeTitleColor));

                CMSAutoResizeTextView buttonAd = nativeAdMainContainer.findViewById(R.id.txtNativeAdButtonTitle);
                buttonAd.setText(nativeAd.getCallToAction());
                buttonAd.setTextColor(getResources().getColor(R.color.nativeCtaTextColor));

                // Set CTA rounded border
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                if (getString(R.string.nativeCtaRadius).equalsIgnoreCase("YES")) {
                    float radii = ImageHelper.convertDpToPixel(5, this.getActivity());
                    // The eight values are x and y radii for the four corners in turn, each 5 dp
                    // converted to pixels.
                    shape.setCornerRadii(new float[]{radii, radii, radii, radii, radii, radii, radii, radii});
                }

                // Set color
                shape.setColor(getResources().getColor(R.color.nativeCtaBgdColor));
                if (getString(R.string.nativeCtaStroke).equalsIgnoreCase("YES")) {
                    // The stroke width is 3 dp in pixels, truncated to an int.
                    int stroke = (int) ImageHelper.convertDpToPixel(3, this.getActivity());
                    shape.setStroke(stroke, getResources().getColor(R.color.nativeCtaStrokeColor));
                }
                buttonAd.setBackground(shape);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(buttonAd);
                clickableViews.add(iconI);
                // Title, call-to-action and image are the views the ad library treats as clickable
                // within the container.
                nativeAd.registerViewForInteraction(this.getActivity(), nativeAdMainContainer, clickableViews);
                View mustView = nativeAd.mustIncludeView(this.getActivity());
                RelativeLayout mustViewHolder = nativeAdMainContainer.findViewById(R.id.rlMustViewHolder);
                if (mustView != null) {
                    // Any extra view the ad network requires goes into its reserved holder.
                    mustViewHolder.addView(mustView);
                }

                // The ad is reported as used before the container is made visible, and this is the
                // only path that shows the block.
                CMSMain.nativeAdUsed(this.getActivity(), nativeAd.getAdID());
                mShownNativeAd = true;
                rootView.findViewById(R.id.nativeAdMainContainer).setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean areNativeAdsEnabled() {
        return mNativeAdsEnabled;
    }

    public void setNativeAdsEnabled(boolean nativeAdsEnabled) {
        mNativeAdsEnabled = nativeAdsEnabled;
    }

    public boolean isShownNativeAd() {
        return mShownNativeAd;
    }
}
