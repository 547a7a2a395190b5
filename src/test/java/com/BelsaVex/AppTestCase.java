/*
 * Each test gets a fresh application. The skin and loading singletons, the main screen's active
 * flag and the ad library's static native ad and video state are all reset. The helpers place the
 * clock widget, start the main screen, and move the main looper's clock forward so posted and
 * delayed tasks run. They also find list rows by the order number in their tag and read state from
 * the views: locked image, highlight colour and the latest dialog. The tall screen qualifier keeps
 * every list row laid out, because rows are found only among the RecyclerView's attached children.
 */
package com.BelsaVex;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.BelsaVex.customComponents.SectionsPagerAdapter;
import com.BelsaVex.helpers.LoadingManager;
import com.BelsaVex.noblesse.LordOfTheSkins;
import com.kovacnicaCmsLibrary.CMSMain;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh app with no ads to serve, and helpers that act as a user on the
 * main screen. The screen is tall enough to show every row of a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public abstract class AppTestCase {

    protected Application app;
    /**
     * Robolectric's view of the widget manager, so a test can place widgets without a launcher.
     */
    protected ShadowAppWidgetManager widgets;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The app's singletons outlive a test in Robolectric's class loader.
        ReflectionHelpers.setStaticField(LordOfTheSkins.class, "instance", null);
        ReflectionHelpers.setStaticField(LoadingManager.class, "mLoadingManagerInstance", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "isActiveInstance", false);
        // Native ad and video state are static in the ad library, so they are cleared as well, or
        // one test's ad would leak into the next.
        CMSMain.setNativeAd(null);
        CMSMain.setVideoAvailable(false);
    }

    protected int placeWidget() {
        // The main screen finishes at once when no widget is placed, so most tests call this
        // before startMain.
        return widgets.createWidget(ClockyWidgetProvider.class, R.layout.widget_clock);
    }

    protected MainActivity startMain() {
        // setup() takes the activity through create, start and resume. The short idle then runs
        // the tasks posted while it starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    protected static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due,
        // which is how the overlay timeouts are tested without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences((String) null, Context.MODE_PRIVATE);
    }

    /** Shows the tab and returns its page's view. */
    protected static View showTab(MainActivity main, int tab) {
        // No smooth scroll, so the page switches at once and its fragment is created during the
        // idle.
        main.mViewPager.setCurrentItem(tab, false);
        idle(100);
        return ((SectionsPagerAdapter) main.mViewPager.getAdapter()).getItem(tab).getView();
    }

    /** The row that shows the order number in the list on the tab. */
    protected static View row(MainActivity main, int tab, int orderNum) {
        RecyclerView list = showTab(main, tab).findViewById(R.id.items_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Comparing through Integer.equals treats a missing or non-Integer tag as no match
            // instead of throwing.
            if (Integer.valueOf(orderNum).equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        // A row that is not laid out also ends up here, not only an order number that does not
        // exist.
        throw new AssertionError("no row " + orderNum + " on tab " + tab);
    }

    protected static boolean isLocked(View row) {
        ImageView image = row.findViewById(R.id.itemImage);
        // A row counts as locked when its image was loaded from the zakljucana_bg drawable
        // resource.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.zakljucana_bg;
    }

    protected boolean isHighlighted(View row) {
        // Assumes the row background is a ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) row.getBackground()).getColor() == app.getResources().getColor(R.color.selected_skin_color);
    }

    protected static AlertDialog latestDialog() {
        // Null when no AlertDialog has been shown since the test started.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void answerYes() {
        // The idle lets the click's follow-up work run, such as unlocking or opening the next
        // dialog.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }
}
