/* Stand-in for the DateTimePicker library: the display-type codes for CardDatePickerDialog.Builder.setDisplayType. */
package com.loper7.date_time_picker;

public final class DateTimeConfig {
    private DateTimeConfig() { }

    public static final int YEAR = 0;
    public static final int MONTH = 1;
    public static final int DAY = 2;
}
