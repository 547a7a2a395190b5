/*
 * Schedules and cancels a single exact wake-up broadcast to TimeTickAlarmReceiver at the start of
 * the next minute. Both start and stop rebuild an identical PendingIntent, with the same
 * component, action and request code 0, so a cancel on any instance matches an alarm set earlier.
 * The alarm fires once; this class does not repeat it.
 */
package com.BelsaVex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class TimeTickAlarmService {

    public static final String ACTION_CUSTOM_TIME_TICK = "ACTION_CUSTOM_TIME_TICK";

    private AlarmManager mAlarmManager;
    private PendingIntent mTimeTickAlarmPendingIntent;

    public void startTimeTickAlarm(Context context) {

        mTimeTickAlarmPendingIntent = createPendingIntent(context);

        Calendar calendar = Calendar.getInstance();
        int currentSeconds = calendar.get(Calendar.SECOND);

        long timeSlack = 0;
        long futureTime = System.currentTimeMillis() + 60 * 1000 + timeSlack;
        // This subtracts the elapsed seconds of the current minute and lands on the next minute
        // boundary, keeping the current millisecond offset. For example, 10:15:42.300 plus 60 s
        // gives 10:16:42.300, and minus 42 000 ms gives 10:16:00.300.
        long millisToFireTimeTick = futureTime - 1000 * currentSeconds;

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setExact is used from KitKat on, where a plain set may be delayed by batching.
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, millisToFireTimeTick, mTimeTickAlarmPendingIntent);
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, millisToFireTimeTick, mTimeTickAlarmPendingIntent);
            }
        }
    }

    public void stopTimeTickAlarm(Context context) {

        mTimeTickAlarmPendingIntent = createPendingIntent(context);

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel removes whichever alarm uses an equal PendingIntent, even one scheduled by
        // another instance.
        if (mAlarmManager != null && mTimeTickAlarmPendingIntent != null) {
            mAlarmManager.cancel(mTimeTickAlarmPendingIntent);
        }
        mTimeTickAlarmPendingIntent = null;
        mAlarmManager = null;
    }

    private PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, TimeTickAlarmReceiver.class);
        intent.setAction(ACTION_CUSTOM_TIME_TICK);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
