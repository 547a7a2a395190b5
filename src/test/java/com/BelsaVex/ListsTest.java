/*
 * Drives the three item lists and the native ad slots on the main screen. The tests tap rows and
 * check the saved selection, the highlight and the broadcast to the widget. They cover unlocking a
 * locked skin through a rewarded video, or seeing the locked message when no video is available.
 * They also check how a native ad fills the digits list and the help box, cutting its title, and
 * that no ad rows appear without an ad.
 */
package com.BelsaVex;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTestCase {

    @Test
    public void tappingAnUnlockedRowSavesItHighlightsItAndTellsTheWidget() {
        placeWidget();
        MainActivity main = startMain();
        // Tabs 1, 2 and 3 are skins, hands and digits, so keys[tab - 1] is the preference key each
        // tab saves to.
        int[] keys = {R.string.key_CurrentSkin, R.string.key_CurrentHands, R.string.key_CurrentDigits};
        for (int tab = 1; tab <= 3; tab++) {
            // With nothing saved, the selection defaults to order number 1, so that row starts
            // highlighted.
            assertTrue(isHighlighted(row(main, tab, 1)));
            row(main, tab, 2).performClick();
            idle(100);

            // The fallback of 1 would make a missing save fail this check instead of passing it.
            assertEquals(2, prefs().getInt(app.getString(keys[tab - 1]), 1));
            assertTrue(isHighlighted(row(main, tab, 2)));
            assertFalse(isHighlighted(row(main, tab, 1)));
            // The last broadcast must be the explicit intent to ClockyWidgetProvider, which is
            // what makes the widget redraw.
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            assertEquals(ClockyWidgetProvider.class.getName(),
                    broadcasts.get(broadcasts.size() - 1).getComponent().getClassName());
        }
    }

    @Test
    public void watchingTheRewardedVideoUnlocksTheTappedSkin() {
        placeWidget();
        MainActivity main = startMain();
        // Set after startup so the tap on a locked row offers the video; answerYes stands for
        // watching it.
        CMSMain.setVideoAvailable(true);
        assertTrue(isLocked(row(main, 1, 5)));

        row(main, 1, 5).performClick();
        answerYes();

        assertFalse(isLocked(row(main, 1, 5)));
        // Only the tapped skin is unlocked, not the next one in order, which stays locked.
        assertTrue(isLocked(row(main, 1, 4)));
        // A second tap, now on an unlocked row, selects it and saves it as the current skin.
        row(main, 1, 5).performClick();
        assertEquals(5, prefs().getInt(app.getString(R.string.key_CurrentSkin), 1));
    }

    @Test
    public void withNoVideoToShowTheLockedMessageShowsAndTheSkinStaysLocked() {
        placeWidget();
        MainActivity main = startMain();
        row(main, 1, 4).performClick();
        answerYes();

        assertEquals(app.getString(R.string.alert_message_background_locked),
                shadowOf(latestDialog()).getMessage().toString());
        assertTrue(isLocked(row(main, 1, 4)));
    }

    @Test
    public void aNativeAdFillsTheListSlotsAndTheHelpBoxWithItsTitleCut() {
        placeWidget();
        MainActivity main = startMain();
        // Both tabs are shown first so their views exist. Before any ad arrives, the help box is
        // hidden.
        showTab(main, 3);
        View helpBox = showTab(main, 4).findViewById(R.id.nativeAdMainContainer);
        assertEquals(View.GONE, helpBox.getVisibility());
        showTab(main, 3);

        // The ad is set in the library's static state first, because the callback only signals
        // that an ad is ready.
        CMSMain.setNativeAd(new CMSAd("ad1", "A very long advertised app name", "Install", null));
        main.nativeAvaiableForActionID(app.getString(R.string.nativeId));
        idle(500);

        // The title is cut to its first 20 characters plus an ellipsis character: "A very long
        // advertis" is 20 characters.
        String cutTitle = "A very long advertis\u2026";
        assertEquals(View.VISIBLE, helpBox.getVisibility());
        assertEquals(cutTitle, ((TextView) helpBox.findViewById(R.id.txtNativeAdTitle)).getText().toString());
        RecyclerView digits = showTab(main, 3).findViewById(R.id.items_recycler_view);
        int ads = 0;
        for (int i = 0; i < digits.getChildCount(); i++) {
            TextView title = digits.getChildAt(i).findViewById(R.id.txtNativeAdTitle);
            if (title != null) {
                assertEquals(cutTitle, title.getText().toString());
                ads++;
            }
        }
        // The digits list must hold exactly two ad rows, each showing the cut title.
        assertEquals(2, ads);

        // The ad is removed before the click, so the refresh that follows finds no ad and hides
        // the box.
        CMSMain.setNativeAd(null);
        main.nativeDidClick("ad1");
        assertEquals(View.GONE, helpBox.getVisibility());
    }

    @Test
    public void withNoNativeAdTheListSlotsStayEmpty() {
        placeWidget();
        MainActivity main = startMain();
        RecyclerView skins = showTab(main, 1).findViewById(R.id.items_recycler_view);
        // All 8 rows of the skins list are laid out, and none of them is a native ad row.
        assertEquals(8, skins.getChildCount());
        for (int i = 0; i < skins.getChildCount(); i++) {
            assertEquals(null, skins.getChildAt(i).findViewById(R.id.llNativeItemRoot));
        }
    }
}
