/*
 * Runs when the daily alarm fires. It asks LordOfTheSkins for the next locked skin and unlocks it.
 * If the main screen is in front, two local broadcasts tell it to refresh its lists and then show
 * the dialog; otherwise a notification is posted that opens the main screen. Once no locked skin
 * remains, the repeating alarm is cancelled.
 */
package com.BelsaVex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.BelsaVex.noblesse.LordOfTheSkins;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_skin";
    /**
     * A fixed id, so a new unlock notification replaces one that is still showing instead of
     * stacking beside it.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handles only the daily action set in AlarmService.
        if (!AlarmService.ACTION_DAILY_UNLOCK.equalsIgnoreCase(intent.getAction())) {
            return;
        }
        LordOfTheSkins skinsLord = LordOfTheSkins.getInstance(context);
        // A result of 0 or less counts as nothing to unlock, so no skin is unlocked and the user
        // is not told anything.
        int orderNumOfSkinToUnlock = skinsLord.findNextOrderNumOfSkinToUnlock();
        if (orderNumOfSkinToUnlock > 0) {
            // unlockSkin takes no argument, so the order number it acts on must be stored first.
            skinsLord.setOrderNumOfSkinToUnlock(orderNumOfSkinToUnlock);
            skinsLord.unlockSkin();

            // The main screen in front refreshes its lists and shows the dialog itself.
            if (MainActivity.isThereActiveInstance()) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                broadcastManager.sendBroadcast(new Intent(MainActivity.ACTION_REFRESH_UNLOCKED_ITEM));
                broadcastManager.sendBroadcast(new Intent(MainActivity.ACTION_SHOW_NEW_DAILY_SKIN_AVAILABLE_DIALOG));
            } else {
                postNotification(context);
            }
        }

        // This runs even when nothing was unlocked, so an alarm that fires with every skin already
        // unlocked still gets cancelled.
        if (!skinsLord.isThereAnyLockedSkin()) {
            // A new AlarmService builds the same PendingIntent as the one that started the alarm,
            // which is what lets this cancel it.
            new AlarmService(context).stopAlarm();
        }
    }

    private void postNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26); creating a channel that
        // already exists again does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 and no flags, so each unlock reuses the same PendingIntent that opens the
        // main screen.
        PendingIntent openMain = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.alert_text_new_skin_unlocked))
                .setContentIntent(openMain)
                .setAutoCancel(true)
                .build());
    }
}
