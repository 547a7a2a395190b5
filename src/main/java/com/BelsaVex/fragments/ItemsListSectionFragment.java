/*
 * Shows the full list of skins in a vertical RecyclerView, with slots for native ads mixed in at
 * fixed spacing, and arrow buttons that move the host activity's ViewPager one tab left or right.
 * onCreateView reads the saved selection, builds mData through setData, binds it to a SkinsAdapter
 * and then restores the scroll. It scrolls to the position stored by onPause if the view has been
 * shown before, otherwise to the selected skin. updateNativeAds and removeNativeAds swap the items
 * at the indexes recorded in nativePositions and redraw through refreshLayout, so they only change
 * the list once setData has filled both lists.
 */
package com.BelsaVex.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BelsaVex.MainActivity;
import com.BelsaVex.R;
import com.BelsaVex.adapters.ItemsAdapterWithNatives;
import com.BelsaVex.adapters.SkinsAdapter;
import com.BelsaVex.customComponents.GfxUtils;
import com.BelsaVex.noblesse.LordOfTheSkins;

import java.util.ArrayList;

public class ItemsListSectionFragment extends Fragment {
    private static final String LOG_TAG = "ItemsListSectFrag";

    private boolean mShownNativeAd = false;
    private boolean mNativeAdsEnabled = true;
    /**
     * Preference key for the selected skin number; it is read in onCreateView and handed to the
     * adapter, so it needs to be set before the view is created.
     */
    public String itemKey;
    /**
     * One-based number of the selected skin, defaulting to the first.
     */
    private int currentItem = 1;
    /**
     * List position of the first visible row, saved by onPause; -1 means there was no earlier
     * view, which makes onCreateView scroll to the selected skin instead.
     */
    private int firstVisibleItemIndex = -1;

    private RecyclerView mItemsRecyclerView;
    /**
     * Adapter data: Integer skin numbers starting at 1, with an ad-slot item at each index listed
     * in nativePositions.
     */
    private ArrayList<Object> mData;
    private ArrayList<Integer> nativePositions = new ArrayList<>();
    private LordOfTheSkins skinsLord;

    private SkinsAdapter mSkinsAdapter;

    public ItemsListSectionFragment() {
        mData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_items_list, container, false);

        View goLeftButton = rootView.findViewById(R.id.goLeftButton);
        if (goLeftButton != null)
            goLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToNeighbourTab(false);
                }
            });
        View goRightButton = rootView.findViewById(R.id.goRightButton);
        if (goRightButton != null)
            goRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToNeighbourTab(true);
                }
            });

        if (getActivity() != null) {
            // The selected skin number is stored under itemKey; 1 is used when nothing is stored
            // or there is no activity.
            SharedPreferences settings = getActivity().getSharedPreferences((String) null, Context.MODE_PRIVATE);
            currentItem = settings.getInt(itemKey, 1);
        } else currentItem = 1;

        skinsLord = LordOfTheSkins.getInstance(getActivity());

        mItemsRecyclerView = rootView.findViewById(R.id.items_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mItemsRecyclerView.setLayoutManager(layoutManager);

        // The list is filled before the adapter is built because the adapter gets this same list,
        // and later in-place slot changes reach it through notifyDataSetChanged.
        setData();
        mSkinsAdapter = new SkinsAdapter(getActivity(), mData);
        mSkinsAdapter.itemKey = itemKey;
        mItemsRecyclerView.setAdapter(mSkinsAdapter);
        if (firstVisibleItemIndex >= 0) scrollToLastSavedPosition();
        else scrollToSelectedItem();

        mShownNativeAd = false;

        if (mNativeAdsEnabled && getActivity() != null) {
            updateNativeAds();
        }
        return rootView;
    }

    /**
     * Numbers the skins from 1 and inserts a slot before skin 2 and then after every three skins.
     * With 10 skins: natives = (10 - 1) / 3 + 1 = 4, total 14, positions 1, 5, 9, 13, giving [1,
     * slot, 2, 3, 4, slot, 5, 6, 7, slot, 8, 9, 10, slot]. Inserting in ascending order keeps each
     * later index correct, and the last position equals the list size at that moment, so that slot
     * is appended. With no skins the count works out to 1, but the position loop stops at once and
     * the list stays empty.
     */
    private void setData() {
        int totalNumOfSkins = skinsLord.getTotalNumOfSkins();
        nativePositions.clear();
        mData.clear();

        int firstNativeBeforeItemIndex = 1;
        int itemsBetweenNatives = 3;
        int numOfNatives = (totalNumOfSkins - firstNativeBeforeItemIndex) / itemsBetweenNatives + 1;
        int numOfAllItems = totalNumOfSkins + numOfNatives;

        for (int j = firstNativeBeforeItemIndex; j < numOfAllItems; j += itemsBetweenNatives + 1) {
            nativePositions.add(j);
        }

        for (int i = 0; i < totalNumOfSkins; i++) {
            mData.add(i + 1);
        }

        for (int pos : nativePositions) {
            mData.add(pos, new ItemsAdapterWithNatives.EmptyItem());
        }
    }

    /**
     * Puts plain placeholders back into every slot; the size check skips any recorded slot beyond
     * the end of the list.
     */
    public void removeNativeAds() {
        for (int i = 0; i < nativePositions.size(); i++) {
            if (mData.size() > nativePositions.get(i))
                mData.set(nativePositions.get(i), new ItemsAdapterWithNatives.EmptyItem());
        }
        mShownNativeAd = false;
        refreshLayout();
    }

    /**
     * True when the number of ad items in the list equals the number of slots, which also holds
     * when there are no slots at all.
     */
    public boolean nativeAdAdded() {
        int numberOfNativeAd = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof ItemsAdapterWithNatives.NativeAdItem) {
                numberOfNativeAd++;
            }
        }

        if (numberOfNativeAd == nativePositions.size()) {
            return true;
        }
        return false;
    }

    /**
     * Fills every slot with a fresh ad item and redraws the whole list.
     */
    public void updateNativeAds() {
        for (int i = 0; i < nativePositions.size(); i++) {
            if (mData.size() > nativePositions.get(i))
                mData.set(nativePositions.get(i), new ItemsAdapterWithNatives.NativeAdItem());
        }
        refreshLayout();
    }

    public void refreshLayout() {
        if (mSkinsAdapter != null)
            mSkinsAdapter.notifyDataSetChanged();
    }

    /**
     * Steps the activity's ViewPager one page and clamps the target to the first or last page, so
     * the arrows do nothing at either end. The host has to be a MainActivity for the cast to work.
     */
    private void moveToNeighbourTab(boolean next) {
        if (getActivity() != null) {
            final ViewPager viewPager = ((MainActivity) getActivity()).mViewPager;
            int currentTab = viewPager.getCurrentItem();
            if (next) currentTab++;
            else currentTab--;
            if (viewPager.getAdapter() != null && currentTab >= viewPager.getAdapter().getCount())
                currentTab = viewPager.getAdapter().getCount() - 1;
            else if (currentTab < 0) currentTab = 0;

            viewPager.setCurrentItem(currentTab, true);
        }
    }

    @Override
    public void onPause() {
        if (mItemsRecyclerView != null) {
            // Stored so that a view rebuilt for this same fragment returns to where the user left
            // off rather than jumping back to the selected skin.
            firstVisibleItemIndex = ((LinearLayoutManager) mItemsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        super.onPause();
    }

    private void scrollToSelectedItem() {
        // Delayed 50 ms so the list has been laid out and getHeight returns its real size.
        mItemsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int realItemToScrollTo = currentItem;
                // When no Integer entry matches, the skin number itself is used as the list
                // position.
                int itemToScrollTo = realItemToScrollTo;
                for (int i = 0; i < mData.size(); i++) {
                    Object itemObject = mData.get(i);
                    if (itemObject instanceof Integer) {
                        int skinIndex = (int) itemObject;
                        if (skinIndex == realItemToScrollTo) {
                            itemToScrollTo = i;
                            break;
                        }
                    }
                }
                ((LinearLayoutManager) mItemsRecyclerView.getLayoutManager()).scrollToPositionWithOffset(itemToScrollTo, mItemsRecyclerView.getHeight() / 2 - GfxUtils.screenWidth * 3 / 5 / 2);
            }
        }, 50);

    }

    private void scrollToLastSavedPosition() {
        if (firstVisibleItemIndex >= 0)
            mItemsRecyclerView.getLayoutManager().scrollToPosition(firstVisibleItemIndex);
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
