/*
 * Tests the clock widget under Robolectric using the base case's inherited helpers and fields.
 * Queued update-service starts are run by hand, and the bitmap shown in the widget's ImageView is
 * checked pixel by pixel. Alarm checks cover the minute tick: it is scheduled on a whole minute,
 * firing it redraws with the current skin preference, and disabling the provider cancels it. Two
 * tests call drawClock directly, with no widget.
 */
package com.BelsaVex;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest extends AppTestCase {

    /**
     * The tests sample the dial colour at (100, 190) and the digits ring colour at (16, 100).
     */
    private static final int SKIN1_DIAL = Color.parseColor("#F5E6C8");
    private static final int SKIN2_DIAL = Color.parseColor("#BBDEFB");
    private static final int DIGITS1_RING = Color.parseColor("#5D4037");
    private static final int HANDS1 = Color.BLACK;

    /** Runs the update service that was started last, as Android would. */
    private void runStartedUpdate() {
        // Each call takes one recorded start intent off Robolectric's list; with none recorded,
        // started is null and the next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClockyWidgetProvider.UpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ClockyWidgetProvider.UpdateService.class, started).create().startCommand(0, 1);
    }

    private Bitmap shownClock(int widgetId) {
        // The cast assumes the widget image holds a BitmapDrawable; any other drawable fails with
        // ClassCastException.
        ImageView clock = widgets.getViewFor(widgetId).findViewById(R.id.widgetClockImage);
        return ((BitmapDrawable) clock.getDrawable()).getBitmap();
    }

    @Test
    public void placingTheWidgetDrawsTheChosenClockAndTheMinuteTickRedrawsIt() {
        int widgetId = placeWidget();
        runStartedUpdate();
        assertEquals(SKIN1_DIAL, shownClock(widgetId).getPixel(100, 190));
        assertEquals(DIGITS1_RING, shownClock(widgetId).getPixel(16, 100));

        // The tick must be due within 60 s and at second 0: at 12:04:37 it is due at 12:05:00, 23
        // s ahead.
        ShadowAlarmManager.ScheduledAlarm tick = alarms().peekNextScheduledAlarm();
        assertEquals(TimeTickAlarmService.ACTION_CUSTOM_TIME_TICK, shadowOf(tick.operation).getSavedIntent().getAction());
        assertTrue(tick.triggerAtTime - System.currentTimeMillis() <= 60 * 1000);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(tick.triggerAtTime);
        assertEquals(0, next.get(Calendar.SECOND));

        // The skin changes before the alarm fires, so the redraw started by the tick must read
        // skin 2; commit writes synchronously.
        prefs().edit().putInt(app.getString(R.string.key_CurrentSkin), 2).commit();
        alarms().fireAlarm(tick);
        // Idling lets the alarm's broadcast run, and that run queues the update service that the
        // next line starts.
        idle(100);
        runStartedUpdate();
        assertEquals(SKIN2_DIAL, shownClock(widgetId).getPixel(100, 190));
        // A new tick must be scheduled after the fired one.
        assertTrue(alarms().peekNextScheduledAlarm() != null);
    }

    @Test
    public void choosingAnotherSkinInTheListRedrawsTheWidget() {
        int widgetId = placeWidget();
        MainActivity main = startMain();
        // Dropping the starts queued by placing the widget and opening the main screen leaves only
        // the one caused by the click.
        shadowOf(app).clearStartedServices();

        row(main, 1, 2).performClick();
        idle(100);
        runStartedUpdate();
        assertEquals(SKIN2_DIAL, shownClock(widgetId).getPixel(100, 190));
    }

    @Test
    public void theTransparentSkinHasNoDialAndNoDigits() {
        // Skin 5 and digits 5 are both set, so the dial sample and the ring sample must both be
        // transparent.
        prefs().edit().putInt(app.getString(R.string.key_CurrentSkin), 5)
                .putInt(app.getString(R.string.key_CurrentDigits), 5).commit();
        Bitmap clock = ClockyWidgetProvider.UpdateService.drawClock(app, Calendar.getInstance());
        assertEquals(Color.TRANSPARENT, clock.getPixel(100, 190));
        assertEquals(Color.TRANSPARENT, clock.getPixel(16, 100));
    }

    @Test
    public void theHandsPointWhereTheTimePutsThem() {
        // Only the hour and minute are set; the date, seconds and zone stay those of the current
        // time.
        Calendar halfPastThree = Calendar.getInstance();
        halfPastThree.set(Calendar.HOUR_OF_DAY, 15);
        halfPastThree.set(Calendar.MINUTE, 30);
        Bitmap clock = ClockyWidgetProvider.UpdateService.drawClock(app, halfPastThree);

        // The minute hand points down to 6; the hour hand, shorter, half past 3 (105 degrees).
        assertEquals(HANDS1, clock.getPixel(100, 170));
        // Taking the centre as (100, 100), the minute hand covers (100, 170), 70 px straight down,
        // and leaves (100, 40), straight up, as bare dial.
        assertEquals(SKIN1_DIAL, clock.getPixel(100, 40));
        // (138, 110) lies 38 px right of and 10 px below the centre, about 105 degrees clockwise
        // from 12 and 39 px out, so it sits on the hour hand.
        assertEquals(HANDS1, clock.getPixel(138, 110));
        // (170, 119) lies at the same angle but about 72 px out, past the shorter hour hand, so it
        // shows dial.
        assertEquals(SKIN1_DIAL, clock.getPixel(170, 119));
        // (140, 60) lies 45 degrees clockwise from 12, off both hands.
        assertEquals(SKIN1_DIAL, clock.getPixel(140, 100 - 40));
    }

    @Test
    public void removingTheLastWidgetStopsTheTick() {
        placeWidget();
        runStartedUpdate();
        assertTrue(alarms().peekNextScheduledAlarm() != null);

        // Android sends this action when the last widget of a provider is removed; the explicit
        // component delivers it to ClockyWidgetProvider, and after idling no alarm may remain.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setComponent(new ComponentName(app, ClockyWidgetProvider.class)));
        idle(100);
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
