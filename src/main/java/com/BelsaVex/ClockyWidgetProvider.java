package com.BelsaVex;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Calendar;

/**
 * The home-screen analog clock. UpdateService draws it; the minute tick, the lists' selection
 * broadcast and the main screen's pause start that service.
 */
public class ClockyWidgetProvider extends AppWidgetProvider {

    /**
     * Each start redraws every placed widget once.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, UpdateService.class));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        startService(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // SkinsAdapter.selectItem sends an explicit intent with no action, which
        // AppWidgetProvider alone ignores.
        if (intent.getAction() == null) {
            startService(context);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget is removed; with no clock left, the minute tick is stopped.
        new TimeTickAlarmService().stopTimeTickAlarm(context);
    }

    public static class UpdateService extends Service {

        private static final int CLOCK_SIZE_PX = 200;
        /**
         * The hour hand is the minute hand's drawable scaled down about the centre.
         */
        private static final float HOUR_HAND_SCALE = 0.6f;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_clock);
            views.setImageViewBitmap(R.id.widgetClockImage, drawClock(this, Calendar.getInstance()));
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            // One bitmap goes to every placed widget of this provider. With none placed, nothing
            // is updated.
            manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, ClockyWidgetProvider.class)), views);

            new TimeTickAlarmService().startTimeTickAlarm(this);
            // This stops the service only if no later start is pending. START_NOT_STICKY means a
            // killed service is not restarted.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Dial, digits and hands chosen in the lists (saved as SkinsAdapter saves them), with the
         * hands at the given time. The transparent skin has no dial and no digits.
         */
        static Bitmap drawClock(Context context, Calendar time) {
            // The null name must match how SkinsAdapter and the tests' prefs() open the settings.
            SharedPreferences settings = context.getSharedPreferences((String) null, MODE_PRIVATE);
            // 1 is read for anything not yet chosen, so a fresh install draws item 1 of each list.
            int skin = settings.getInt(context.getString(R.string.key_CurrentSkin), 1);
            int digits = settings.getInt(context.getString(R.string.key_CurrentDigits), 1);
            int hands = settings.getInt(context.getString(R.string.key_CurrentHands), 1);
            int transparent = context.getResources().getInteger(R.integer.transparent_background_order_num);

            Bitmap clock = Bitmap.createBitmap(CLOCK_SIZE_PX, CLOCK_SIZE_PX, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(clock);
            if (skin != transparent) {
                // Drawables are found by name from the order number, e.g. skin 3 gives "skin3".
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
                // Resources.NotFoundException.
                drawLayer(context, canvas, "skin" + skin, 0, 1);
            }
            if (digits != transparent) {
                drawLayer(context, canvas, "brojke" + digits, 0, 1);
            }
            int minutes = time.get(Calendar.MINUTE);
            String handsName = "skin" + hands + "_hands";
            // 6 degrees per minute: 45 minutes gives 270 degrees.
            drawLayer(context, canvas, handsName, minutes * 6, 1);
            // 30 degrees per hour plus half a degree per minute: 7:45 gives 210 + 22.5 = 232.5
            // degrees.
            drawLayer(context, canvas, handsName, (time.get(Calendar.HOUR) % 12) * 30 + minutes / 2f, HOUR_HAND_SCALE);
            return clock;
        }

        /**
         * Draws the named drawable over the whole clock, turned by degrees and scaled about the
         * centre. A hand drawable points to 12 from the centre.
         */
        private static void drawLayer(Context context, Canvas canvas, String name, float degrees, float scale) {
            Resources res = context.getResources();
            Drawable layer = res.getDrawable(res.getIdentifier(name, "drawable", context.getPackageName()));
            float centre = CLOCK_SIZE_PX / 2f;
            // Save and restore keep one layer's turn and scale from carrying into the next.
            canvas.save();
            canvas.rotate(degrees, centre, centre);
            canvas.scale(scale, scale, centre, centre);
            // Every drawable is stretched to the full 200 by 200 px clock before the turn and
            // scale apply.
            layer.setBounds(0, 0, CLOCK_SIZE_PX, CLOCK_SIZE_PX);
            layer.draw(canvas);
            canvas.restore();
        }
    }
}
