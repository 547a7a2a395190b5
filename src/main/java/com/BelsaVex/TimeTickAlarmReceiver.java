/*
 * Handles the custom time-tick broadcast that TimeTickAlarmService schedules by starting the clock
 * widget's service. Actions are matched ignoring case, and any other action is ignored.
 */
package com.BelsaVex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeTickAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        if (TimeTickAlarmService.ACTION_CUSTOM_TIME_TICK.equalsIgnoreCase(intentAction))
        {
            ClockyWidgetProvider.startService(context);
        }
    }
}
