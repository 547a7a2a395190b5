package com.kovacnicaCmsLibrary.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the maker's ad library, which cannot be had: the text view of its native-ad
 * layouts, here a plain TextView.
 */
public class CMSAutoResizeTextView extends TextView {

    public CMSAutoResizeTextView(Context context) {
        super(context);
    }

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
