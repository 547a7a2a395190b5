package com.kpn;

import android.app.Activity;

/**
 * Stand-in for the maker's com.kpn library, which cannot be had: start does nothing.
 */
public class KPNMain {

    public static final KPNMain INSTANCE = new KPNMain();

    public void start(Activity activity) {
    }
}
