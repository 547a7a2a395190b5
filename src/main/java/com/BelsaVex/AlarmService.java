package com.BelsaVex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The daily alarm that unlocks the next locked skin, received by AlarmReceiver.
 */
public class AlarmService {

    /**
     * AlarmReceiver ignores any other action. The tests also find the daily alarm among all alarms
     * by this action.
     */
    public static final String ACTION_DAILY_UNLOCK = "ACTION_DAILY_UNLOCK";

    private AlarmManager mAlarmManager;
    private PendingIntent mAlarmPendingIntent;

    public AlarmService(Context context) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and no flags, as in TimeTickAlarmService: every instance builds the same
        // PendingIntent, so stopAlarm on a new instance cancels the alarm that startAlarm set.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_DAILY_UNLOCK);
        mAlarmPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Setting again with an equal PendingIntent replaces the earlier alarm instead of adding one.
     * INTERVAL_DAY is 86,400,000 ms.
     */
    public void startAlarm() {
        // The first unlock comes a day from now, then one every day.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, mAlarmPendingIntent);
    }

    /**
     * This only matches an alarm set with an equal PendingIntent, which every instance builds.
     */
    public void stopAlarm() {
        mAlarmManager.cancel(mAlarmPendingIntent);
    }
}
