/*
 * Calls MainActivity's ad callbacks directly, the way the ad library would, and checks their
 * effects on the screen. The loading overlay is found through its view tag under the content view.
 * Other checks cover finishing after the exit ad closes and hiding the banner.
 */
package com.BelsaVex;

import android.view.View;

import com.BelsaVex.helpers.LoadingManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdCallbacksTest extends AppTestCase {

    @Test
    public void theStartInterstitialEndsTheLoadingOverlayAndACmsRestartLeavesItOff() {
        placeWidget();
        MainActivity main = startMain();
        View content = main.findViewById(android.R.id.content);

        // With the start interstitial ready, the overlay is gone within 1.5 s, well before its own
        // seven-second timeout.
        main.startInterstitialAvaiableForActionID(app.getString(R.string.cms_app_start));
        idle(1500);
        assertNull(content.findViewWithTag("loading_manager_tag"));

        // A later start signal must not bring the overlay back.
        main.cmsStarted();
        assertNull(content.findViewWithTag("loading_manager_tag"));
    }

    @Test
    public void aStartInterstitialAfterTheOverlayTimedOutLeavesTheNextOverlayAlone() {
        placeWidget();
        MainActivity main = startMain();
        View content = main.findViewById(android.R.id.content);
        // Waits 8 s, past the overlay's timeout, so this answer arrives after its overlay is gone.
        idle(8000);

        main.startInterstitialAvaiableForActionID(app.getString(R.string.cms_app_start));
        idle(100);
        // A fresh overlay is shown directly. The late interstitial answer must not remove it
        // early: it is still there at 1.5 s and goes only on its own timer, 8.5 s after it
        // appeared.
        LoadingManager.getInstance().cmsStarted(main, app.getString(R.string.cms_app_start), true);
        idle(1500);
        assertNotNull(content.findViewWithTag("loading_manager_tag"));
        idle(7000);
        assertNull(content.findViewWithTag("loading_manager_tag"));
    }

    @Test
    public void theAppClosesOnceTheExitInterstitialIsHidden() {
        placeWidget();
        MainActivity main = startMain();
        // Only the ad hidden for the exit action closes the app; the start ad's does not.
        main.takeoverADhiddenForActionID(app.getString(R.string.cms_app_start));
        assertFalse(main.isFinishing());
        main.takeoverADhiddenForActionID(app.getString(R.string.cms_app_exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aBannerThatGoesIsHidden() {
        placeWidget();
        MainActivity main = startMain();
        // The banner is made visible first, so a GONE result can only come from the callback.
        main.findViewById(R.id.bannerR).setVisibility(View.VISIBLE);
        main.bannerUnavaibleForActionID(app.getString(R.string.bannerId));
        assertEquals(View.GONE, main.findViewById(R.id.bannerR).getVisibility());
    }
}
