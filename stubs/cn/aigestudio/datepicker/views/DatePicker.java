// Small working replacement for a month date-picker view; not the library's code. Shows "yyyy-MM" between a
// previous-month and a next-month control, and the month's days, 7 to a row (Sunday first); tapping a day reports
// it as "yyyy-MM-dd".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private OnDatePickedListener listener;
    private int year;
    private int month;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }

    /** Only single-day picking is offered. */
    public void setMode(DPMode mode) {
    }

    /** month is 0-based, as android.text.format.Time.month gives it. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        build();
    }

    /** Holidays are not shown. */
    public void setHolidayDisplay(boolean display) {
    }

    /** Festivals are not shown. */
    public void setFestivalDisplay(boolean display) {
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    private void build() {
        removeAllViews();
        Context context = getContext();
        LinearLayout head = new LinearLayout(context);
        head.addView(control("<", -1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        head.addView(control(String.format(Locale.US, "%04d-%02d", year, month + 1), 0),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        head.addView(control(">", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = (blanks + days + 6) / 7 * 7;

        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            int day = i - blanks + 1;
            if (day >= 1 && day <= days) {
                cell.setText(String.valueOf(day));
                final String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDatePicked(date);
                        }
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** A centred text; unless months is 0, tapping it shows the month that many months away. */
    private TextView control(String text, final int months) {
        TextView control = new TextView(getContext());
        control.setGravity(Gravity.CENTER);
        control.setText(text);
        if (months != 0) {
            control.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int shown = year * 12 + month + months;
                    setDate(shown / 12, shown % 12);
                }
            });
        }
        return control;
    }
}
