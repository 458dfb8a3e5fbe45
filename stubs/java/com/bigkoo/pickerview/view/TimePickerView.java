/*
 * Stand-in for Android-PickerView 4.1.x (not served by any registry in this shape): a bottom dialog with a
 * title bar (cancel, title, submit) and one NumberPicker per date field that the type flags ask for, the chosen
 * date kept inside the range; submit hands the chosen date and the view given to show(view) to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Builds the whole dialog once in its constructor from the builder's fields, and reads the date
 * back from the three wheels only when submit is tapped.
 */
public class TimePickerView {

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private final Calendar start, end;
    private View clickView;

    public TimePickerView(TimePickerBuilder builder) {
        options = builder;
        start = builder.startDate != null ? builder.startDate : yearsFromNow(-100);
        end = builder.endDate != null ? builder.endDate : yearsFromNow(100);
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        if (date.before(start)) date = start;
        if (date.after(end)) date = end;

        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = text(builder.cancelText, builder.cancelColor, builder.titleSize);
        TextView title = text(builder.titleText, builder.titleColor, builder.titleSize);
        TextView submit = text(builder.submitText, builder.submitColor, builder.titleSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(builder.context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(builder.context);
            pickers[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheels.addView(pickers[i]);
        }
        pickers[0].setMinValue(start.get(Calendar.YEAR));
        pickers[0].setMaxValue(end.get(Calendar.YEAR));
        // Months and days always span 1 to 12 and 1 to 31, unlike the library, whose wheels shrink
        // to the month's length and the range ends; selected() clamps instead, so 31 in February
        // 2023 gives the 28th.
        pickers[1].setMinValue(1);
        pickers[1].setMaxValue(12);
        pickers[2].setMinValue(1);
        pickers[2].setMaxValue(31);
        pickers[0].setValue(date.get(Calendar.YEAR));
        pickers[1].setValue(date.get(Calendar.MONTH) + 1);
        pickers[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.listener != null) options.listener.onTimeSelect(selected().getTime(), clickView);
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private static Calendar yearsFromNow(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return calendar;
    }

    private TextView text(String text, int color, int size) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color == 0 ? Color.BLACK : color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(30, 20, 30, 20);
        return view;
    }

    /** The date on the wheels, a day past the month's end taken as its last day, kept inside the range. */
    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (calendar.before(start)) return start;
        return calendar.after(end) ? end : calendar;
    }

    public void show() {
        dialog.show();
    }

    public void show(View v) {
        clickView = v;
        dialog.show();
    }
}
