/*
 * Builds the alarm tab: a time picker preset to the current hour, a message field, a button that
 * sends hour, minute and message to the system alarm clock, and a button that advances the host
 * pager one tab. Before returning the view, onCreateView measures the container and scales the
 * message text by the factor from findNewScale. Those measure calls must therefore come before
 * that call. The pager step depends on the host activity being MainActivity.
 */
package com.BelsaVex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.BelsaVex.MainActivity;
import com.BelsaVex.R;
import com.BelsaVex.customComponents.GfxUtils;

import java.util.Calendar;

/**
 * tab for setting an alarm
 */
public class AlarmSectionFragment extends Fragment {

    private static final String LOG_TAG = "AlarmSectionFragment";
    private TimePicker timePicker;
    private EditText alarmEditText;
    private LinearLayout alarmContainer;

    public AlarmSectionFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm, container, false);

        timePicker = rootView.findViewById(R.id.alarmTimePicker);
        // Follows the device's 12/24-hour setting; getCurrentHour still yields 0 to 23 either way,
        // which is the range the alarm hour extra expects.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        alarmEditText = rootView.findViewById(R.id.alarmEditText);
        // do the measurement
        alarmEditText.measure(0, 0);
        alarmContainer = rootView.findViewById(R.id.alarmTimePickerContainer);
        alarmContainer.measure(0, 0);
        timePicker.measure(0, 0);
        float newScale = this.findNewScale();
        // setting text size.
        float alarmEditTextSize = alarmEditText.getTextSize();
        float newTextSize = alarmEditTextSize * newScale;
        // getTextSize returns pixels while setTextSize(float) takes scaled pixels, so the scaled
        // size is divided by GfxUtils.getScale() before it is set.
        alarmEditText.setTextSize(newTextSize / GfxUtils.getScale());

        // setting alarm listener.
        rootView.findViewById(R.id.alarmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), alarmEditText.getText().toString());
            }
        });

        rootView.findViewById(R.id.goRightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToRightTab();
            }
        });

        return rootView;
    }

    private void moveToRightTab() {
        if (this.getActivity() != null) {
            // The cast throws ClassCastException if the fragment is hosted by any other activity.
            ViewPager viewPager = ((MainActivity) this.getActivity()).mViewPager;
            int currentTab = viewPager.getCurrentItem();
            currentTab++;

            // Clamps to the last tab: with 5 tabs, moving right from tab 4 gives 5, which is set
            // back to 4.
            if (viewPager.getAdapter() != null && currentTab >= viewPager.getAdapter().getCount()) {
                currentTab = viewPager.getAdapter().getCount() - 1;
            }
            viewPager.setCurrentItem(currentTab, true);
        }
    }

    private float findNewScale() {
        // The aspect used is the longer side over the shorter. A zero measured width or height
        // makes these float divisions Infinity or NaN.
        float containerAspect1 = (float) alarmContainer.getMeasuredWidth() / (float) alarmContainer.getMeasuredHeight();
        float containerAspect2 = (float) alarmContainer.getMeasuredHeight() / (float) alarmContainer.getMeasuredWidth();
        float containerAspect = Math.max(containerAspect1, containerAspect2);
        float containerScreenHeight = (float) GfxUtils.screenWidth / containerAspect;

        // Set new time picker scale
        float newTimePickerScaleX = ((float) GfxUtils.screenWidth / (float) alarmContainer.getMeasuredWidth()) * 0.8f;
        // Example: a container 200 wide by 400 tall on a screen 1080 wide gives aspect 2 and
        // height 540. Scale X is 1080/200*0.8 = 4.32 and scale Y is 540/400*0.8 = 1.08, so 1.08 is
        // returned. For a container wider than it is tall, both factors come out equal.
        float newTimePickerScaleY = (containerScreenHeight / (float) alarmContainer.getMeasuredHeight()) * 0.8f;

        return Math.min(newTimePickerScaleX, newTimePickerScaleY);

    }

    // Hands the alarm over to the system clock app.
    void setAlarm(int hour, int minutes, String message) {
        // startActivity throws ActivityNotFoundException if no installed app handles
        // ACTION_SET_ALARM.
        Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
        i.putExtra(AlarmClock.EXTRA_MESSAGE, message);
        i.putExtra(AlarmClock.EXTRA_HOUR, hour);
        i.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
        startActivity(i);
    }
}
