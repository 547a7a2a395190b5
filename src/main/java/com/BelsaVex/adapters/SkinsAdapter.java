/*
 * Shows numbered choices of skins, digits or hands, chosen by itemKey, on top of the native-ad
 * adapter, where every real data item in mData is an Integer order number. createViewHolder reads
 * the saved selection from SharedPreferences and builds two shared click listeners, bind picks the
 * drawable by name and the listener by lock state, and selectItem saves a new choice, refreshes
 * the old and new rows and broadcasts to ClockyWidgetProvider. itemKey must be set before any row
 * is created or bound, since it is both the preferences key and the switch for resource names.
 * Locked rows offer a rewarded video through CMSMain instead of selecting.
 */
package com.BelsaVex.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BelsaVex.ClockyWidgetProvider;
import com.BelsaVex.MainActivity;
import com.BelsaVex.R;
import com.BelsaVex.noblesse.LordOfTheSkins;
import com.kovacnicaCmsLibrary.CMSMain;

import java.util.ArrayList;

/**
 * Provides a binding from an array of data values to views that are displayed within a RecyclerView.
 * All methods in this adapter are intended to be called on the main thread.
 */
public class SkinsAdapter extends ItemsAdapterWithNatives {

    /*--------------------------------------------------
    * Attributes
    --------------------------------------------------*/

    public String itemKey;
    /**
     * Order number of the selected item, starting at 1; reloaded from preferences in
     * createViewHolder with 1 as the default.
     */
    private int currentItem = 1;
    private LordOfTheSkins skinsLord;
    /**
     * Shared by every row and recreated on each createViewHolder call; both read the row's order
     * number from the clicked view's tag.
     */
    private View.OnClickListener unlockedOnClickListener;
    private View.OnClickListener lockedOnClickListener;

    /*--------------------------------------------------
    * Constructor
    --------------------------------------------------*/

    public SkinsAdapter(Activity activity, ArrayList<Object> data) {
        super(activity, data);
    }

    /*--------------------------------------------------
    * Methods
    --------------------------------------------------*/

    private void selectItem(View v) {
        int previousCurrentItem = currentItem;
        // The tag is the order number set on the row in bind.
        currentItem = (int) v.getTag();

        // Same preferences call as in createViewHolder, so the saved value is read back there.
        SharedPreferences settings = mActivity.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        settings.edit().putInt(itemKey, currentItem).apply();

        // Order number N is treated as the Nth real data item, so getRealItemPosition(N - 1) finds
        // its adapter position past any markers; a null payload acts as a plain change
        // notification.
        notifyItemChanged(getRealItemPosition(previousCurrentItem - 1), null);
        notifyItemChanged(getRealItemPosition(currentItem - 1), null);

        // Addressed to ClockyWidgetProvider after the new choice has been saved.
        Intent updateIntent = new Intent(mActivity, ClockyWidgetProvider.class);
        mActivity.sendBroadcast(updateIntent);
    }

    /**
     * Example: with mData = [3, NativeAdItem, 5, 7], position 1 skips the marker and returns index
     * 2; -1 comes back when there are fewer real items than position + 1.
     */
    private int getRealItemPosition(int position) {
        int items = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (!(mData.get(i) instanceof ItemsAdapterWithNatives.EmptyItem
                    || mData.get(i) instanceof ItemsAdapterWithNatives.NativeAdItem)) {
                items++;
                if (position == items) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showAlertWatchVideo(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert_title_notice))
                .setMessage(context.getString(R.string.alert_text_watch_video_to_unlock))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // When this call returns false, the locked notice is shown instead; both
                        // dialogs cast mActivity to MainActivity when dismissed.
                        if (!CMSMain.showVideoRewardlForActionID(mActivity, context.getString(R.string.rewardId))) {
                            showAlertLocked(context);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) mActivity).hideSystemUI();
                    }
                })
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .show();
    }

    private void showAlertLocked(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert_title_notice))
                .setMessage(context.getString(R.string.alert_message_background_locked))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) mActivity).hideSystemUI();
                    }
                })
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .show();
    }

    /*--------------------------------------------------
    * Override methods
    --------------------------------------------------*/

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Runs for every new holder, so the selection is reread and the listeners rebuilt each
        // time one is created.
        SharedPreferences settings = mActivity.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        currentItem = settings.getInt(itemKey, 1);
        skinsLord = LordOfTheSkins.getInstance(mActivity);

        unlockedOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
            }
        };
        lockedOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertWatchVideo(v.getContext());
                // Records which order number the reward is for; show() does not wait for an
                // answer, so this runs before the user picks Yes or No.
                skinsLord.setOrderNumOfSkinToUnlock((Integer) v.getTag());
            }
        };

        View v1 = inflater.inflate(R.layout.layout_item_row, parent, false);
        return new ViewItemHolder(v1);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {
        super.bind(viewHolder, position);

        final ViewItemHolder vh1 = (ViewItemHolder) viewHolder;

        final String resName;

        // Real data items here are Integer order numbers; any other type fails this cast.
        final int skinOrderNum = ((int) mData.get(position));

        final String CURRENT_SKIN_RES_NAME = "skin";
        final String CURRENT_DIGITS_RES_NAME = "brojke";

        // Examples: skin item 3 gives skin3, digits item 3 gives brojke3, hands item 3 gives
        // skin3_hands; the transparent-background number maps to skin5icon for skins and digits,
        // as does any unrecognised itemKey.
        if (itemKey.equalsIgnoreCase(mActivity.getString(R.string.key_CurrentSkin))) {
            if (skinOrderNum == mActivity.getResources().getInteger(R.integer.transparent_background_order_num)) {
                resName = "skin5icon";
            } else {
                resName = CURRENT_SKIN_RES_NAME + skinOrderNum;
            }
        } else if (itemKey.equalsIgnoreCase(mActivity.getString(R.string.key_CurrentDigits))) {
            if (skinOrderNum == mActivity.getResources().getInteger(R.integer.transparent_background_order_num)) {
                resName = "skin5icon";
            } else {
                resName = CURRENT_DIGITS_RES_NAME + skinOrderNum;
            }
        } else if (itemKey.equalsIgnoreCase(mActivity.getString(R.string.key_CurrentHands))) {
            resName = "skin" + skinOrderNum + "_hands";
        } else {
            resName = "skin5icon";
        }

        // getIdentifier returns 0 when no drawable has that name.
        final int imageResId = mActivity.getResources().getIdentifier(resName, "drawable", mActivity.getPackageName());

        vh1.itemImage.setBackgroundResource(imageResId);
        vh1.item.setTag(skinOrderNum);
        // Unlocked rows put skin5 over the item image and select on click; locked rows put
        // zakljucana_bg over it and open the video dialog instead.
        if (skinsLord.isUnlocked(skinOrderNum)) {
            vh1.itemImage.setImageResource(R.drawable.skin5);
            vh1.item.setOnClickListener(unlockedOnClickListener);
        } else {
            vh1.itemImage.setImageResource(R.drawable.zakljucana_bg);
            vh1.item.setOnClickListener(lockedOnClickListener);
        }

        // Both branches set the background because recycled holders would otherwise keep an
        // earlier row's highlight.
        if (skinOrderNum == currentItem) {
            vh1.item.setBackgroundResource(R.color.selected_skin_color);
        } else {
            vh1.item.setBackgroundResource(R.color.transparent_color);
        }
    }

    /*--------------------------------------------------
    * Custom classes
     --------------------------------------------------*/

    public class ViewItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;
        ImageView itemImage;

        ViewItemHolder(View v) {
            super(v);
            item = v.findViewById(R.id.item);
            itemImage = v.findViewById(R.id.itemImage);
        }
    }
}
