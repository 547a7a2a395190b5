/*
 * Checks the daily unlock alarm from start to finish. The alarm is found among Robolectric's
 * scheduled alarms by its intent action and fired by hand. Each test then checks what
 * AlarmReceiver did: unlocked skins in preferences or in the rows, the dialog when the main screen
 * is in front, the notification when it is not, and whether the alarm is still scheduled.
 */
package com.BelsaVex;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DailyUnlockTest extends AppTestCase {

    /**
     * Returns null when no scheduled alarm carries the daily action, which lets the tests check
     * that the alarm was cancelled.
     */
    private ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (AlarmService.ACTION_DAILY_UNLOCK.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private void fireDailyAlarm() {
        alarms().fireAlarm(dailyAlarm());
        idle(100);
    }

    @Test
    public void theFirstStartSchedulesTheDailyAlarmOnce() {
        placeWidget();
        // Taken before startMain, so the scheduled trigger must lie at least one full day after
        // this moment.
        long before = System.currentTimeMillis();
        startMain();
        ShadowAlarmManager.ScheduledAlarm alarm = dailyAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(alarm.triggerAtTime >= before + AlarmManager.INTERVAL_DAY);

        new AlarmService(app).stopAlarm();
        // The alarm was just cancelled, so a second start that finds no alarm shows it is
        // scheduled only once, not on every start.
        startMain();
        assertNull(dailyAlarm());
    }

    @Test
    public void withTheMainScreenInFrontTheAlarmUnlocksTheNextSkinRefreshesAndShowsTheDialog() {
        placeWidget();
        MainActivity main = startMain();
        // On a fresh install skin 4 is the first locked skin in order, so it is the one the alarm
        // should unlock.
        assertTrue(isLocked(row(main, 1, 4)));

        fireDailyAlarm();

        assertFalse(isLocked(row(main, 1, 4)));
        // One firing unlocks exactly one skin, so skin 5 stays locked.
        assertTrue(isLocked(row(main, 1, 5)));
        assertEquals(app.getString(R.string.alert_text_new_skin_unlocked),
                shadowOf(latestDialog()).getMessage().toString());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void inTheBackgroundTheAlarmPostsANotificationThatOpensTheMainScreen() {
        // No main screen was started and the reset cleared the active flag, so the receiver takes
        // the notification path.
        new AlarmService(app).startAlarm();
        fireDailyAlarm();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.alert_text_new_skin_unlocked), shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Unlocked skins are stored as a string set of order numbers.
        assertTrue(prefs().getStringSet(app.getString(R.string.key_UnlockedSkins), null).contains("4"));
        // Skins are still locked, so the alarm must stay scheduled.
        assertTrue(dailyAlarm() != null);
    }

    @Test
    public void unlockingTheLastLockedSkinStopsTheAlarm() {
        // commit writes synchronously, so the receiver sees skins 1–5 unlocked, and skin 6, the
        // last locked one, is what it unlocks.
        prefs().edit().putStringSet(app.getString(R.string.key_UnlockedSkins),
                new HashSet<>(Arrays.asList("1", "2", "3", "4", "5"))).commit();
        new AlarmService(app).startAlarm();
        fireDailyAlarm();

        assertTrue(prefs().getStringSet(app.getString(R.string.key_UnlockedSkins), null).contains("6"));
        assertNull(dailyAlarm());
    }
}
