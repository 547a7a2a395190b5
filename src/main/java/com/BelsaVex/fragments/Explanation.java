/*
 * Shows one page of the explanation. The layout id is stored in the fragment's arguments, which
 * the system keeps when it recreates the fragment, and onCreateView inflates that layout.
 */
package com.BelsaVex.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the explanation screen: shows the layout whose id it was made with.
 */
public class Explanation extends Fragment {

    private static final String ARG_LAYOUT_ID = "layoutId";

    public static Explanation newInstance(int layoutId) {
        Explanation explanation = new Explanation();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_ID, layoutId);
        explanation.setArguments(args);
        return explanation;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_ID), container, false);
    }
}
