/*
 * Stand-in for the DateTimePicker library's card dialog: a material BottomSheetDialog holding a title, an
 * optional line with the focused date, a framework android.widget.DatePicker in spinner mode (year / month /
 * day wheels shown per the display type, limited by min/max time) and cancel / choose buttons that call the
 * listeners given to the Builder. Made with CardDatePickerDialog.builder(context)....build(); built in code.
 * Times are epoch millis; 0 for the default, min or max time means "not set" (now / no limit).
 */
package com.loper7.date_time_picker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loper7.date_time_picker.DateTimeConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class CardDatePickerDialog extends BottomSheetDialog {
    private final Builder b;
    private DatePicker picker;
    private TextView focusInfo;
    /** Millis the wheels opened on; its time of day is kept in the chosen value. */
    private long startTime;

    protected CardDatePickerDialog(Context context, Builder builder) {
        super(context);
        this.b = builder;
        setContentView(createView(context));
        getBehavior().setSkipCollapsed(true);
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /** Kotlin: CardDatePickerDialog.builder(context). */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private View createView(Context ctx) {
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(12), dp(16), dp(12));
        if (b.backgroundModel == 0 || b.backgroundModel == 1) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            float r = b.backgroundModel == 0 ? dp(12) : 0;
            bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
            root.setBackground(bg);
        } else {
            try { root.setBackgroundResource(b.backgroundModel); } catch (RuntimeException e) { root.setBackgroundColor(Color.WHITE); }
        }

        if (b.title != null) {
            TextView title = new TextView(ctx);
            title.setText(b.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(0xFF333333);
            title.setGravity(Gravity.CENTER);
            root.addView(title, matchWrap());
        }
        if (b.showFocusDateInfo) {
            focusInfo = new TextView(ctx);
            focusInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            focusInfo.setTextColor(b.themeColor);
            focusInfo.setGravity(Gravity.CENTER);
            root.addView(focusInfo, matchWrap());
        }

        long max = b.maxTime > 0 ? b.maxTime : Long.MAX_VALUE;
        long min = b.minTime > 0 && b.minTime <= max ? b.minTime : Long.MIN_VALUE;
        startTime = b.defaultTime > 0 ? b.defaultTime : System.currentTimeMillis();
        startTime = Math.max(min, Math.min(max, startTime));

        picker = new DatePicker(ctx, null, 0, android.R.style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        if (max != Long.MAX_VALUE) picker.setMaxDate(max);
        if (min != Long.MIN_VALUE) picker.setMinDate(min);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                (view, y, m, d) -> onDateChanged());
        // Only year, month and day wheels exist in this stub, so any other display type is
        // ignored, unlike the library, whose DateTimeConfig also offers hour, minute and second
        // wheels.
        showWheel("year", b.displayType.contains(DateTimeConfig.YEAR));
        showWheel("month", b.displayType.contains(DateTimeConfig.MONTH));
        showWheel("day", b.displayType.contains(DateTimeConfig.DAY));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(picker, lp);
        onDateChanged();

        if (b.showBackNow) {
            TextView now = button(ctx, "回到今天", b.themeColor);
            now.setOnClickListener(v -> {
                Calendar n = Calendar.getInstance();
                picker.updateDate(n.get(Calendar.YEAR), n.get(Calendar.MONTH), n.get(Calendar.DAY_OF_MONTH));
            });
            root.addView(now, matchWrap());
        }

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(ctx, b.cancelText != null ? b.cancelText : "取消", 0xFF999999);
        TextView choose = button(ctx, b.chooseText != null ? b.chooseText : "确定", b.themeColor);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(choose, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, matchWrap());
        cancel.setOnClickListener(v -> {
            dismiss();
            if (b.onCancel != null) b.onCancel.invoke();
        });
        choose.setOnClickListener(v -> {
            long picked = getPickedTime();
            dismiss();
            if (b.onChoose != null) b.onChoose.invoke(picked);
        });
        return root;
    }

    /** The date on the wheels with the opening time of day, kept within min/max. */
    private long getPickedTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        long t = c.getTimeInMillis();
        if (b.maxTime > 0) t = Math.min(t, b.maxTime);
        if (b.minTime > 0 && (b.maxTime <= 0 || b.minTime <= b.maxTime)) t = Math.max(t, b.minTime);
        return t;
    }

    private void onDateChanged() {
        if (!b.wrapSelectorWheel) {
            for (String id : new String[]{"year", "month", "day"}) {
                View w = wheel(id);
                if (w instanceof NumberPicker) ((NumberPicker) w).setWrapSelectorWheel(false);
            }
        }
        if (focusInfo != null) {
            String pattern = b.showDateLabel ? "yyyy年MM月dd日 EEEE" : "yyyy-MM-dd EEEE";
            focusInfo.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(getPickedTime()));
        }
    }

    private View wheel(String name) {
        int id = picker.getResources().getIdentifier(name, "id", "android");
        return id == 0 ? null : picker.findViewById(id);
    }

    private void showWheel(String name, boolean shown) {
        View w = wheel(name);
        if (w != null) w.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private TextView button(Context ctx, String text, int color) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(12), 0, dp(12));
        return tv;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int v) {
        return Math.round(v * getContext().getResources().getDisplayMetrics().density);
    }

    /** Collects the dialog's settings; every setter returns the Builder. */
    public static class Builder {
        private final Context context;
        String title;
        List<Integer> displayType = new ArrayList<>();
        int backgroundModel = 0;
        boolean showBackNow = true;
        long defaultTime = 0;
        long maxTime = 0;
        long minTime = 0;
        boolean wrapSelectorWheel = true;
        int themeColor = 0xFF0EBB72;
        boolean showDateLabel = true;
        boolean showFocusDateInfo = true;
        String chooseText;
        Function1<? super Long, Unit> onChoose;
        String cancelText;
        Function0<Unit> onCancel;

        public Builder(Context context) {
            this.context = context;
            displayType.add(DateTimeConfig.YEAR);
            displayType.add(DateTimeConfig.MONTH);
            displayType.add(DateTimeConfig.DAY);
        }

        public Builder setTitle(String title) { this.title = title; return this; }

        /** Which wheels to show: DateTimeConfig.YEAR / MONTH / DAY; null or empty shows all three. */
        public Builder setDisplayType(List<Integer> types) {
            displayType = new ArrayList<>();
            if (types == null || types.isEmpty()) {
                displayType.add(DateTimeConfig.YEAR);
                displayType.add(DateTimeConfig.MONTH);
                displayType.add(DateTimeConfig.DAY);
            } else {
                displayType.addAll(types);
            }
            return this;
        }

        /** 0: white card with rounded top corners; 1: white, square corners; other: a drawable resource id. */
        public Builder setBackGroundModel(int model) { backgroundModel = model; return this; }

        /** Whether a "回到今天" (back to today) button is shown. */
        public Builder showBackNow(boolean show) { showBackNow = show; return this; }

        public Builder setDefaultTime(long millis) { defaultTime = millis; return this; }

        public Builder setMaxTime(long millis) { maxTime = millis; return this; }

        public Builder setMinTime(long millis) { minTime = millis; return this; }

        public Builder setWrapSelectorWheel(boolean wrap) { wrapSelectorWheel = wrap; return this; }

        /** Colour of the choose button (and of the focused-date line). */
        public Builder setThemeColor(int color) { themeColor = color; return this; }

        /** Whether the focused-date line uses 年/月/日 labels. */
        public Builder showDateLabel(boolean show) { showDateLabel = show; return this; }

        /** Whether a line with the focused date is shown under the title. */
        public Builder showFocusDateInfo(boolean show) { showFocusDateInfo = show; return this; }

        /** text: the choose button's label; listener gets the picked time in millis (may be null). */
        public Builder setOnChoose(String text, Function1<? super Long, Unit> listener) {
            chooseText = text;
            onChoose = listener;
            return this;
        }

        /** text: the cancel button's label; listener runs on that button (may be null). */
        public Builder setOnCancel(String text, Function0<Unit> listener) {
            cancelText = text;
            onCancel = listener;
            return this;
        }

        public CardDatePickerDialog build() {
            return new CardDatePickerDialog(context, this);
        }
    }
}
