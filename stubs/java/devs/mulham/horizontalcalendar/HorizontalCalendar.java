/*
 * Stand-in for the HorizontalCalendar library, which no registry serves here: with the calls the
 * app makes, it fills the HorizontalCalendarView found at the given id with one tappable item per
 * month of the range (top text over bottom text, e.g. "Dec" over "2026"). The current month (or
 * the first one when the range does not hold it) starts selected. Tapping an item selects it and
 * calls the listener's onDateSelected with that month and its position.
 */
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HorizontalCalendar {

    public enum Mode {
        MONTHS
    }

    private final HorizontalCalendarView calendarView;
    private final List<Calendar> months = new ArrayList<>();
    private final ConfigBuilder config;
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        config = builder.config;
        calendarView = builder.activity.findViewById(builder.viewId);
        calendarView.setItemsOnScreen(builder.numberOnScreen);
        calendarView.strip.removeAllViews();

        int count = monthIndex(builder.endDate) - monthIndex(builder.startDate) + 1;
        Calendar now = Calendar.getInstance();
        int selected = 0;
        for (int i = 0; i < count; i++) {
            Calendar month = (Calendar) builder.startDate.clone();
            month.add(Calendar.MONTH, i);
            months.add(month);
            if (monthIndex(month) == monthIndex(now)) {
                selected = i;
            }
            final int position = i;
            TextView item = new TextView(builder.activity);
            item.setText(itemText(month));
            item.setGravity(Gravity.CENTER);
            int pad = (int) (8 * builder.activity.getResources().getDisplayMetrics().density);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(v -> {
                select(position);
                if (calendarListener != null) {
                    calendarListener.onDateSelected((Calendar) months.get(position).clone(), position);
                }
            });
            calendarView.strip.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (count > 0) {
            select(selected);
            calendarView.scrollToItem(selected);
        }
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    private void select(int position) {
        for (int i = 0; i < calendarView.strip.getChildCount(); i++) {
            TextView item = (TextView) calendarView.strip.getChildAt(i);
            item.setSelected(i == position);
            item.setTextColor(i == position ? config.selectedTextColor : config.defaultTextColor);
        }
    }

    private CharSequence itemText(Calendar month) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (config.showTopText) {
            appendSized(text, DateFormat.format(config.topFormat, month), config.topTextSize);
        }
        if (config.showBottomText) {
            if (text.length() > 0) {
                text.append('\n');
            }
            appendSized(text, DateFormat.format(config.bottomFormat, month), config.bottomTextSize);
        }
        return text;
    }

    private static void appendSized(SpannableStringBuilder text, CharSequence part, float sizeSp) {
        int start = text.length();
        text.append(part);
        text.setSpan(new AbsoluteSizeSpan(Math.round(sizeSp), true), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int monthIndex(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    public static class Builder {

        private final Activity activity;
        private final int viewId;
        private Calendar startDate;
        private Calendar endDate;
        private int numberOnScreen = 5;
        private final ConfigBuilder config = new ConfigBuilder(this);

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int numberOnScreen) {
            this.numberOnScreen = numberOnScreen;
            return this;
        }

        /** Only months are shown, the one mode the app asks for. */
        public Builder mode(Mode mode) {
            return this;
        }

        public ConfigBuilder configure() {
            return config;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    public static class ConfigBuilder {

        private final Builder builder;
        private String topFormat = "MMM";
        private String bottomFormat = "yyyy";
        private float topTextSize = 14f;
        private float bottomTextSize = 14f;
        private boolean showTopText = true;
        private boolean showBottomText = true;
        private int defaultTextColor = Color.LTGRAY;
        private int selectedTextColor = Color.BLACK;

        private ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder formatTopText(String format) {
            this.topFormat = format;
            return this;
        }

        public ConfigBuilder formatBottomText(String format) {
            this.bottomFormat = format;
            return this;
        }

        /** Sizes in sp; there is no middle text in the month strip, so the middle size is unused. */
        public ConfigBuilder textSize(float top, float middle, float bottom) {
            this.topTextSize = top;
            this.bottomTextSize = bottom;
            return this;
        }

        public ConfigBuilder showTopText(boolean show) {
            this.showTopText = show;
            return this;
        }

        public ConfigBuilder showBottomText(boolean show) {
            this.showBottomText = show;
            return this;
        }

        /** Both are colour values. */
        public ConfigBuilder textColor(int defaultColor, int selectedColor) {
            this.defaultTextColor = defaultColor;
            this.selectedTextColor = selectedColor;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
