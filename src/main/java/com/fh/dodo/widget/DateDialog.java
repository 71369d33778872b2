/*
 * A dialog with a date picker and an OK button that reports the chosen date and an age to a
 * listener. The constructor builds the whole window. The OK handler reads the picker, formats the
 * date and calls the listener, so setOnButtonClickListener must be called before the user can
 * press OK. The shown code never dismisses the dialog.
 */
package com.fh.dodo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.fh.dodo.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择生日: gives the date as "yyyy-MM-dd" and the age as the profile computes it, the difference of years.
 */
public class DateDialog extends Dialog {

    private OnButtonClickListener onButtonClickListener;

    public DateDialog(Activity activity) {
        super(activity);
        // Window features must be requested before any content is set, otherwise the window
        // throws. That is why this line comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_date_dialog);
        final DatePicker picker = (DatePicker) findViewById(R.id.widget_date_picker);
        // Capping the picker at the current time rules out future dates.
        picker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.widget_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = picker.getYear();
                // getMonth counts from 0, hence month + 1 below. A picked month of 0 is written as
                // "01".
                int month = picker.getMonth();
                int day = picker.getDayOfMonth();
                int age = Calendar.getInstance().get(Calendar.YEAR) - year;
                // Locale.US keeps the digits ASCII, and %04d / %02d pad the fields, so the string
                // is always 10 characters.
                String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                onButtonClickListener.onButtonClickListener(date, age);
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClickListener(String date, int age);
    }
}
