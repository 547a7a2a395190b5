/*
 * Opens the explanation screen and checks its five pages, each with its own title and the text its
 * layout shows.
 */
package com.BelsaVex;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ExplanationTest extends AppTestCase {

    @Test
    public void showsFiveTitledPagesEachWithItsOwnText() {
        ExplanationActivity explanation = Robolectric.buildActivity(ExplanationActivity.class).setup().get();
        ViewPager pager = explanation.findViewById(R.id.pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        int[] titles = {R.string.title_explanation_1, R.string.title_explanation_2, R.string.title_explanation_3,
                R.string.title_explanation_4, R.string.title_explanation_5};
        int[] texts = {R.string.explanation_samsung, R.string.explanation_htc, R.string.explanation_sony,
                R.string.explanation_huawei, R.string.explanation_android_2_3};
        assertEquals(5, pages.getCount());
        for (int i = 0; i < 5; i++) {
            // Each page is brought up and the looper idled, because a fragment's view exists only
            // after the pager has created it.
            pager.setCurrentItem(i, false);
            idle(100);
            assertEquals(app.getString(titles[i]), pages.getPageTitle(i));
            // The page's root view is expected to be a TextView holding the whole text.
            assertEquals(app.getString(texts[i]), ((TextView) pages.getItem(i).getView()).getText().toString());
        }
    }
}
