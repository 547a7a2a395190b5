/*
 * Drives the main screen: its five tabs and the tab saved between visits, and the loading overlay
 * with its timeout. It also covers how the overlay behaves offline and with a late interstitial
 * answer, and the redirect to the explanation when no widget is placed. Other tests cover moving
 * the old unlock count into the unlocked set, the buttons on the alarm and help tabs, and leaving
 * through back or the exit button. Timed behaviour is checked by moving the main looper's clock
 * forward with idle.
 */
package com.BelsaVex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    /**
     * The tag the loading overlay carries, used to find it under the content view.
     */
    private static final String LOADING_TAG = "loading_manager_tag";

    @Test
    public void showsFiveTitledTabsOpensOnSkinsAndComesBackOnTheSavedTab() {
        placeWidget();
        // The controller is kept so the activity can later be paused, stopped and destroyed on
        // purpose.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String[] titles = {"ALARM", "SKINS", "HANDS", "DIGITS", "HELP"};
        assertEquals(titles.length, main.mViewPager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], main.mViewPager.getAdapter().getPageTitle(i));
        }
        // A new screen opens on tab 1, SKINS, not on the alarm tab.
        assertEquals(1, main.mViewPager.getCurrentItem());

        main.mViewPager.setCurrentItem(3);
        controller.pause().stop().destroy();
        // Tab 3 was chosen before the screen was torn down, so a new instance that opens on 3
        // shows the tab was saved and restored.
        assertEquals(3, startMain().mViewPager.getCurrentItem());
    }

    @Test
    public void loadingOverlayLiesOverTheScreenUntilSevenSecondsPass() {
        placeWidget();
        MainActivity main = startMain();
        View content = main.findViewById(android.R.id.content);
        assertNotNull(content.findViewWithTag(LOADING_TAG));
        idle(6000);
        assertNotNull(content.findViewWithTag(LOADING_TAG));
        idle(2000);
        // The overlay is still there at 6 s and gone by 8 s, which places the timeout between the
        // two.
        assertNull(content.findViewWithTag(LOADING_TAG));
    }

    @Test
    public void anInterstitialAnswerToAStartWithoutNetworkLeavesTheNextOverlayItsTimer() {
        placeWidget();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without an active network, the screen starts with no overlay.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = startMain();
        assertNull(offline.findViewById(android.R.id.content).findViewWithTag(LOADING_TAG));
        // The interstitial answer for the start action arrives while no overlay is showing.
        offline.startInterstitialUnavaiableForActionID(app.getString(R.string.cms_app_start));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        View content = startMain().findViewById(android.R.id.content);
        // With the network back, the next start shows the overlay again. Having it disappear only
        // by 8 s shows the earlier answer did not cut its timer short.
        assertNotNull(content.findViewWithTag(LOADING_TAG));
        idle(8000);
        assertNull(content.findViewWithTag(LOADING_TAG));
    }

    @Test
    public void withNoWidgetPlacedOpensTheExplanationAndFinishes() {
        // Only create() runs, which is enough: with no widget placed, the screen starts the
        // explanation and finishes during creation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(ExplanationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void migratesTheOldUsersUnlockCount() {
        // The old preference kept a count; a count of 5 must become order numbers 1 to 5 in the
        // unlocked set, leaving skin 6 locked.
        prefs().edit().putInt(app.getString(R.string.key_NumOfUnlockedSkins), 5).commit();
        placeWidget();
        MainActivity main = startMain();
        assertFalse(isLocked(row(main, 1, 5)));
        assertTrue(isLocked(row(main, 1, 6)));
        assertTrue(prefs().getStringSet(app.getString(R.string.key_UnlockedSkins), null).contains("5"));
    }

    @Test
    public void alarmTabHandsThePickedAlarmToTheClockAppAndItsArrowMovesRight() {
        placeWidget();
        MainActivity main = startMain();
        View alarmTab = showTab(main, 0);
        TimePicker picker = alarmTab.findViewById(R.id.alarmTimePicker);
        // setCurrentHour and setCurrentMinute are used because they also work on API levels below
        // 23.
        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        ((EditText) alarmTab.findViewById(R.id.alarmEditText)).setText("Wake up");

        alarmTab.findViewById(R.id.alarmBtn).performClick();
        // The set-alarm intent goes to another app, so the picked time and label travel as
        // AlarmClock extras.
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(45, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("Wake up", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));

        alarmTab.findViewById(R.id.goRightButton).performClick();
        // The arrow on the alarm tab, tab 0, moves to tab 1.
        assertEquals(1, main.mViewPager.getCurrentItem());
    }

    @Test
    public void helpTabOpensTheExplanationForAResultTheStoreLinkAndMovesLeft() {
        placeWidget();
        MainActivity main = startMain();
        View helpTab = showTab(main, 4);

        helpTab.findViewById(R.id.help_button).performClick();
        ShadowActivity.IntentForResult help = shadowOf(main).getNextStartedActivityForResult();
        // Started for a result, so the main screen can react when the explanation returns with
        // this request code.
        assertEquals(MainActivity.expReqCode, help.requestCode);
        assertEquals(ExplanationActivity.class.getName(), help.intent.getComponent().getClassName());

        helpTab.findViewById(R.id.more_apps_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the more_apps string used as the intent's data.
        assertEquals(app.getString(R.string.more_apps), store.getDataString());

        helpTab.findViewById(R.id.goLeftButton).performClick();
        // The arrow on the help tab, tab 4, moves back to tab 3.
        assertEquals(3, main.mViewPager.getCurrentItem());
    }

    @Test
    public void backAndTheExitButtonLeaveThroughTheExitPath() {
        placeWidget();
        MainActivity main = startMain();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A second instance is started because the first one is already finishing.
        MainActivity other = startMain();
        other.findViewById(R.id.exitButton).performClick();
        assertTrue(other.isFinishing());
    }
}
