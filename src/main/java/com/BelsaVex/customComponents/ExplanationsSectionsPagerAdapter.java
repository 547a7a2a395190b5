/*
 * Supplies a pager with five fixed explanation pages, each an Explanation fragment built from its
 * own layout resource, plus a title for each page. The constructor reads the five titles from
 * string resources and creates all five fragments up front. After that, getItem and getPageTitle
 * map a position from 0 to 4, as given by the public TAB_POSITION constants, to the stored
 * fragment or title. Because getCount always reports 5, the constants, the titles array and the
 * switch cases must stay in step.
 */
package com.BelsaVex.customComponents;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.BelsaVex.R;
import com.BelsaVex.fragments.Explanation;

public class ExplanationsSectionsPagerAdapter extends FragmentPagerAdapter {

    private static final int LAYOUT_ID_SAMSUNG = R.layout.fragment_exp_samsung;
    private static final int LAYOUT_ID_HTC = R.layout.fragment_exp_htc;
    private static final int LAYOUT_ID_SONY = R.layout.fragment_exp_sony;
    private static final int LAYOUT_ID_HUAWEI = R.layout.fragment_exp_huawei;
    private static final int LAYOUT_ID_ANDROID_2_3 = R.layout.fragment_exp_android_2_3;
    /**
     * Sizes the titles array and is what getCount reports, so adding a tab needs a new position
     * constant, a title, a fragment and a switch case as well.
     */
    private static final int NUM_OF_TABS = 5;

    public static final int TAB_POSITION_SAMSUNG = 0;
    public static final int TAB_POSITION_HTC = 1;
    public static final int TAB_POSITION_SONY = 2;
    public static final int TAB_POSITION_HUAWEI = 3;
    public static final int TAB_POSITION_ANDROID_2_3 = 4;

    /**
     * Each is created once in the constructor, and the same instance is handed back on every
     * getItem call for its position.
     */
    private Explanation samsungExplanation, htcExplanation, sonyExplanation, huaweiExplanation, android23Explanation;

    private String[] titles;


    public ExplanationsSectionsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        titles = new String[NUM_OF_TABS];
        titles[TAB_POSITION_SAMSUNG] = context.getString(R.string.title_explanation_1);
        titles[TAB_POSITION_HTC] = context.getString(R.string.title_explanation_2);
        titles[TAB_POSITION_SONY] = context.getString(R.string.title_explanation_3);
        titles[TAB_POSITION_HUAWEI] = context.getString(R.string.title_explanation_4);
        titles[TAB_POSITION_ANDROID_2_3] = context.getString(R.string.title_explanation_5);

        samsungExplanation = Explanation.newInstance(LAYOUT_ID_SAMSUNG);
        htcExplanation = Explanation.newInstance(LAYOUT_ID_HTC);
        sonyExplanation = Explanation.newInstance(LAYOUT_ID_SONY);
        huaweiExplanation = Explanation.newInstance(LAYOUT_ID_HUAWEI);
        android23Explanation = Explanation.newInstance(LAYOUT_ID_ANDROID_2_3);
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 4, so such a position returns null rather than
        // throwing.
        Explanation returnFragment = null;

        switch (position) {
            case TAB_POSITION_SAMSUNG:
                returnFragment = this.samsungExplanation;
                break;
            case TAB_POSITION_HTC:
                returnFragment = this.htcExplanation;
                break;
            case TAB_POSITION_SONY:
                returnFragment = this.sonyExplanation;
                break;
            case TAB_POSITION_HUAWEI:
                returnFragment = this.huaweiExplanation;
                break;
            case TAB_POSITION_ANDROID_2_3:
                returnFragment = this.android23Explanation;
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
        // Unlike getItem, a position outside 0 to 4 throws ArrayIndexOutOfBoundsException here,
        // because it indexes the array directly.
        return this.titles[position];
    }
}
