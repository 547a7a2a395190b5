/*
 * Backs a RecyclerView whose list mixes real data with two marker types. NativeAdItem positions
 * show a native ad fetched from CMSMain, EmptyItem positions show a blank RelativeLayout, and
 * every other position goes to the overridable getDataItemViewType, createViewHolder and bind
 * hooks. getItemViewType picks the type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it. The mData list is shared with subclasses and changed in place: when
 * no ad is available at bind time, the ad slot is swapped for an EmptyItem after a short delay and
 * rebound.
 */
package com.BelsaVex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.BelsaVex.R;
import com.BelsaVex.helpers.ImageHelper;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a binding from an array of data values to views that are displayed within a RecyclerView.
 * All methods in this adapter are intended to be called on the main thread.
 */
public class ItemsAdapterWithNatives extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*--------------------------------------------------
    * Attributes
    --------------------------------------------------*/

    protected Activity mActivity;
    /**
     * Assigned by reference in the constructor, so the swap done in setEmptyItemAtPosition also
     * changes the caller's list; its indexes are the adapter positions.
     */
    ArrayList<Object> mData;
    private DisplayImageOptions options;
    /**
     * View-type codes; onCreateViewHolder tests AD and EMPTY first, so a subclass type equal to 1
     * or 2 would get the ad or empty holder.
     */
    private final int ITEM = 0;
    private final int AD = 1;
    private final int EMPTY = 2;


    /*--------------------------------------------------
    * Constructor
    --------------------------------------------------*/

    public ItemsAdapterWithNatives(Activity activity, ArrayList<Object> data) {
        mActivity = activity;
        mData = data;
        // Shared by every ad image load: RGB_565 uses two bytes per pixel, IN_SAMPLE_INT
        // downsamples by whole-number factors, and images are cached on disk only, not in memory.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();
    }

    /*--------------------------------------------------
    * Override methods
    --------------------------------------------------*/

    @Override
    public int getItemViewType(int position) {
        // Marker types are checked first, so a subclass only ever sees real data positions in
        // getDataItemViewType, createViewHolder and bind.
        return mData.get(position) instanceof NativeAdItem ? AD : (mData.get(position) instanceof EmptyItem ? EMPTY : getDataItemViewType(position));
    }

    /**
     * Called only for positions holding neither marker; by default every data row gets the single
     * ITEM type.
     */
    public int getDataItemViewType(int position) {
        return ITEM;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Ad rows inflate layout_native_ads and empty rows get a bare RelativeLayout, while all other
     * types go to createViewHolder, which returns null here and so must be overridden by any
     * subclass that has data rows.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder v;

        if (viewType == AD) {
            View convertView = inflater.inflate(R.layout.layout_native_ads, parent, false);
            v = new NativeAdViewHolder(convertView);

        } else if (viewType == EMPTY) {
            v = new EmptyHolder(new RelativeLayout(mActivity));

        } else {
            v = createViewHolder(inflater, parent, viewType);
        }

        return v;
    }

    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // An ad is requested from CMSMain on every bind of an ad slot rather than stored with the
        // item.
        if (getItemViewType(position) == AD) { //NativeAdItem

            CMSAd cmsAd = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.nativeId));

            // With no ad for this ID, the slot is turned into an EmptyItem instead of showing an
            // unfilled ad layout.
            if (cmsAd != null) {

                final NativeAdViewHolder vh2 = (NativeAdViewHolder) viewHolder;
                vh2.adTitle.setText(formatTitleText(cmsAd.getName()));
                vh2.buttonAd.setText(cmsAd.getCallToAction());

                // The progress container shows and the image hides while loading; on failure or
                // cancel only the progress is hidden, so the image stays invisible.
                ImageLoader.getInstance().displayImage(cmsAd.splashHorizontalLink(), vh2.iconI, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        vh2.progresContainerR.setVisibility(View.VISIBLE);
                        vh2.iconI.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        vh2.progresContainerR.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        vh2.progresContainerR.setVisibility(View.GONE);
                        vh2.iconI.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        vh2.progresContainerR.setVisibility(View.GONE);
                    }
                });
                // Cleared first because holders are recycled, so a view added for an earlier ad
                // would otherwise remain.
                vh2.rlMustViewHolder.removeAllViews();
                View mustView = cmsAd.mustIncludeView(mActivity);
                // Title, call-to-action and image are registered as the clickable views of the ad
                // within the container.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(vh2.adTitle);
                clickableViews.add(vh2.buttonAd);
                clickableViews.add(vh2.iconI);
                cmsAd.registerViewForInteraction(mActivity, vh2.container, clickableViews);
                if (mustView != null) {
                    vh2.rlMustViewHolder.addView(mustView);
                }
                // Reported after binding, so the ad counts as used once it is on screen.
                CMSMain.nativeAdUsed(mActivity, cmsAd.getAdID());

            } else {
                setEmptyItemAtPosition(position);
            }

        } else if (getItemViewType(position) != EMPTY) {
            bind(viewHolder, position);
        }
    }

    public void bind(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Posting on a Handler of the calling main thread moves the list change and notifyItemChanged
     * out of the running onBindViewHolder, where RecyclerView disallows adapter changes during
     * layout. The size check skips the update if the list has shrunk to that position or below in
     * the 50 ms meanwhile.
     */
    private void setEmptyItemAtPosition(int position) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (position < mData.size()) {
                    mData.set(position, new EmptyItem());
                    notifyItemChanged(position);
                }
            }
        }, 50);
    }

    /**
     * Example: a 25-character name keeps characters 0 to 19 plus one ellipsis character, 21 in
     * all; null, empty and names of 20 or fewer characters come back unchanged.
     */
    private static String formatTitleText(String titleText) {
        if (titleText != null && !titleText.equalsIgnoreCase("") && titleText.length() > 20) {
            titleText = titleText.subSequence(0, 20) + "\u2026";
        }
        return titleText;
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Marker in mData for a slot that shows nothing, including an ad slot for which no ad was
     * available.
     */
    static public class EmptyItem {
    }

    /**
     * Marker in mData for a position that should show a native ad.
     */
    static public class NativeAdItem {
    }

    /**
     * The constructor applies the colors and button background once per holder, so
     * onBindViewHolder only sets text, image and click registration.
     */
    class NativeAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView iconI;
        CMSAutoResizeTextView adTitle;
        CMSAutoResizeTextView buttonAd;
        RelativeLayout rlMustViewHolder;
        RelativeLayout progresContainerR;

        NativeAdViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.llNativeItemRoot);
            container.setBackgroundColor(mActivity.getResources().getColor(R.color.nativeBgdColor));
            iconI = container.findViewById(R.id.imgNativeAd);
            adTitle = container.findViewById(R.id.txtNativeAdTitle);
            adTitle.setTextColor(mActivity.getResources().getColor(R.color.nativeTitleColor));
            buttonAd = container.findViewById(R.id.txtNativeAdButtonTitle);
            buttonAd.setTextColor(mActivity.getResources().getColor(R.color.nativeCtaTextColor));

            rlMustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
            progresContainerR = itemView.findViewById(R.id.progresContainerR);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // The call-to-action background is rounded to 5 dp on all four corners (eight radii,
            // an x and y per corner) when nativeCtaRadius is YES, and gets a 3 dp outline when
            // nativeCtaStroke is YES; both flags are compared ignoring case.
            if (mActivity.getString(R.string.nativeCtaRadius).equalsIgnoreCase("YES")) {
                float radii = ImageHelper.convertDpToPixel(5, mActivity);
                shape.setCornerRadii(new float[]{radii, radii, radii, radii, radii, radii, radii, radii});
            }
            shape.setColor(mActivity.getResources().getColor(R.color.nativeCtaBgdColor));
            if (mActivity.getString(R.string.nativeCtaStroke).equalsIgnoreCase("YES")) {
                int stroke = (int) ImageHelper.convertDpToPixel(3, mActivity);
                shape.setStroke(stroke, mActivity.getResources().getColor(R.color.nativeCtaStrokeColor));
            }
            buttonAd.setBackground(shape);
        }
    }

}
