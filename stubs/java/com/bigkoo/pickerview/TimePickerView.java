/*
 * Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo.pickerview), which no registry
 * serves. It holds only the members the app calls: a bottom sheet with one wheel per enabled field
 * (year, month, day, hour, minute, second) below the caller's custom layout; returnData() hands the
 * chosen date to the listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date = Calendar.getInstance();
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};
        private int dividerColor = Color.LTGRAY;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * The flag is ignored here, unlike the library, where it shows the unit label only on the
         * centre item.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (builder.layoutRes != 0) {
            // In the library the custom layout must contain the wheel container; here it is
            // inflated above wheels built separately, and no unit labels are shown.
            LayoutInflater.from(context).inflate(builder.layoutRes, root, true);
        }
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) continue;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            int value = builder.date.get(FIELDS[i]);
            if (i == 0) { wheel.setMinValue(1900); wheel.setMaxValue(2100); }
            else if (i == 1) { wheel.setMinValue(1); wheel.setMaxValue(12); value++; }
            else if (i == 2) { wheel.setMinValue(1); wheel.setMaxValue(builder.date.getActualMaximum(Calendar.DAY_OF_MONTH)); }
            else if (i == 3) { wheel.setMinValue(0); wheel.setMaxValue(23); }
            else { wheel.setMinValue(0); wheel.setMaxValue(59); }
            wheel.setValue(value);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fitDays();
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        if (builder.customListener != null) {
            builder.customListener.customLayout(root);
        }
        // Shown as a Dialog here, unlike the library, which by default adds the picker to the
        // activity's decor view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Calendar selected() {
        Calendar c = (Calendar) builder.date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            if (i == 1) c.set(Calendar.MONTH, wheels[i].getValue() - 1);
            else if (i != 2) c.set(FIELDS[i], wheels[i].getValue());
        }
        int day = wheels[2] != null ? wheels[2].getValue() : builder.date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void fitDays() {
        if (wheels[2] == null) return;
        int max = selected().getActualMaximum(Calendar.DAY_OF_MONTH);
        wheels[2].setMaxValue(max);
    }

    public void show() {
        dialog.show();
    }

    public void returnData() {
        // Passes null as the view, unlike the library, which passes the view given to show(View);
        // this stub has no show(View).
        builder.listener.onTimeSelect(selected().getTime(), null);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
