/*
 * Feeds the main screen's five-tab pager: an alarm tab, three item-list tabs and a help tab. The
 * constructor builds every fragment once and gives each list fragment its own key string from
 * resources. It also switches native ads on or off for each tab from string resources. getItem
 * returns those same instances by position, and getPageTitle returns the matching section title in
 * upper case. The fragment fields are public so other code can reach the live tab fragments
 * directly.
 */
package com.BelsaVex.customComponents;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.BelsaVex.R;
import com.BelsaVex.fragments.AlarmSectionFragment;
import com.BelsaVex.fragments.HelpFragment;
import com.BelsaVex.fragments.ItemsListSectionFragment;

import java.util.Locale;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    public ItemsListSectionFragment digitsListSectionFragment;
    public AlarmSectionFragment alarmSectionFragment;
    public ItemsListSectionFragment skinListSectionFragment;
    public HelpFragment helpFragment;
    public ItemsListSectionFragment handsListSectionFragment;
    /**
     * The position switches in getItem and getPageTitle must cover exactly this many tabs, 0 to 4.
     */
    private static final int NUM_OF_TABS = 5;
    private Context mContext;

    public SectionsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;

        alarmSectionFragment = new AlarmSectionFragment();
        skinListSectionFragment = new ItemsListSectionFragment();
        skinListSectionFragment.itemKey = context.getString(R.string.key_CurrentSkin);
        // Ads are on only when the resource reads YES in any letter case; any other value turns
        // them off for that tab.
        skinListSectionFragment.setNativeAdsEnabled("YES".equalsIgnoreCase(context.getString(R.string.bg_settings_native_ads_enabled)));
        digitsListSectionFragment = new ItemsListSectionFragment();
        digitsListSectionFragment.itemKey = context.getString(R.string.key_CurrentDigits);
        digitsListSectionFragment.setNativeAdsEnabled("YES".equalsIgnoreCase(context.getString(R.string.digits_settings_native_ads_enabled)));
        handsListSectionFragment = new ItemsListSectionFragment();
        handsListSectionFragment.itemKey = context.getString(R.string.key_CurrentHands);
        handsListSectionFragment.setNativeAdsEnabled("YES".equalsIgnoreCase(context.getString(R.string.hands_settings_native_ads_enabled)));
        helpFragment = new HelpFragment();
        helpFragment.setNativeAdsEnabled("YES".equalsIgnoreCase(context.getString(R.string.help_settings_native_ads_enabled)));
    }



    @Override
    public Fragment getItem(int position) {
        Fragment returnFragment = null;

        // Tab order differs from field order: 0 is alarm, 1 skin, 2 hands, 3 digits and 4 help. A
        // position outside that range yields null.
        switch (position) {
            case 0:
                returnFragment = this.alarmSectionFragment;
                break;
            case 1:
                returnFragment = this.skinListSectionFragment;
                break;
            case 2:
                returnFragment = this.handsListSectionFragment;
                break;
            case 3:
                returnFragment = this.digitsListSectionFragment;
                break;
            case 4:
                returnFragment = this.helpFragment;
                break;
        }

        return returnFragment;
    }

    @Override
    public int getCount() {
        return NUM_OF_TABS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are upper-cased with the device's default locale, so casing follows the user's
        // language rules; for example, Turkish rules turn a lowercase i into a dotted capital İ.
        Locale l = Locale.getDefault();
        String str = null;
        switch (position) {
            case 0:
                str = mContext.getString(R.string.title_section1).toUpperCase(l);
                break;
            case 1:
                str = mContext.getString(R.string.title_section2).toUpperCase(l);
                break;
            case 2:
                str = mContext.getString(R.string.title_section3).toUpperCase(l);
                break;
            case 3:
                str = mContext.getString(R.string.title_section4).toUpperCase(l);
                break;
            case 4:
                str = mContext.getString(R.string.title_section5).toUpperCase(l);
                break;
        }

        return str;
    }
}
