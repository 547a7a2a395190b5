package com.BelsaVex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.BelsaVex.customComponents.ExplanationsSectionsPagerAdapter;

/**
 * Explains, one phone maker a page, how to place the clock widget on the home screen.
 */
public class ExplanationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explanation);

        ViewPager viewPager = findViewById(R.id.pager);
        // The pages are fragments kept by this activity's fragment manager. ExplanationTest
        // expects five, each titled.
        viewPager.setAdapter(new ExplanationsSectionsPagerAdapter(getSupportFragmentManager(), this));
    }
}
