/*
 * Runs the app under Robolectric and prints the rows of the current tab, without asserting
 * anything. The shadow widget manager places one widget. The main activity is set up, and the main
 * looper is stepped until the loading view is gone. The widget update service then runs once, and
 * save renders two views to PNG files.
 */
package com.BelsaVex;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.BelsaVex.customComponents.SectionsPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a phone would: one clock widget placed, the main screen
 * launched, the loading overlay waited out, the widget updated. Prints the main screen and saves
 * target/main-screen.png and target/widget.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The returned id is the only handle used later, at the end, to fetch the widget's
        // rendered view from the shadow manager.
        int widgetId = widgets.createWidget(ClockyWidgetProvider.class, R.layout.widget_clock);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pass advances the main looper's clock by 500 ms so posted and delayed tasks run; a
        // loading view removed after 1.2 s is gone after three passes.
        while (main.findViewById(android.R.id.content).findViewWithTag("loading_manager_tag") != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Runs the update directly with no intent, flags 0 and start id 1, so the widget shows a
        // drawn clock before it is captured.
        Robolectric.buildService(ClockyWidgetProvider.UpdateService.class).create().startCommand(0, 1);

        int tab = main.mViewPager.getCurrentItem();
        System.out.println("Tab " + tab + ": " + main.mViewPager.getAdapter().getPageTitle(tab));
        int selectedColor = app.getResources().getColor(R.color.selected_skin_color);
        View page = ((SectionsPagerAdapter) main.mViewPager.getAdapter()).getItem(tab).getView();
        RecyclerView list = page.findViewById(R.id.items_recycler_view);
        // A page without items_recycler_view prints no rows, and only the children the list has
        // currently laid out are visited.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Any row whose id is not R.id.item is reported as an ad slot, filled only when it
            // contains llNativeItemRoot.
            if (row.getId() != R.id.item) {
                System.out.println(row.findViewById(R.id.llNativeItemRoot) == null ? "  ad slot, empty" : "  ad");
                continue;
            }
            ImageView image = row.findViewById(R.id.itemImage);
            // Lock state is read from which resource the row image's drawable was created from,
            // through Robolectric's drawable shadow.
            boolean locked = shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.zakljucana_bg;
            // A background of any other type than ColorDrawable counts as not selected.
            boolean selected = row.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) row.getBackground()).getColor() == selectedColor;
            System.out.println("  row " + row.getTag() + (locked ? " locked" : " unlocked") + (selected ? " selected" : ""));
        }

        View screen = main.getWindow().getDecorView();
        save(screen, "target/main-screen.png");
        View widget = widgets.getViewFor(widgetId);
        // The view fetched from the shadow manager is not attached to a window, so it is measured
        // and laid out at exactly 200 by 200 px; without this its size is zero and
        // Bitmap.createBitmap would throw.
        widget.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 200, 200);
        save(widget, "target/widget.png");
        System.out.println("Screenshots: target/main-screen.png, target/widget.png");
    }

    private static void save(View view, String path) throws Exception {
        // The bitmap takes the view's current laid-out size, and ARGB_8888 keeps transparency;
        // under native graphics mode draw produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
