/*
 * Stand-in for the HorizontalCalendar library's listener, which no registry serves here: the app
 * overrides only onDateSelected, called when a month of the strip is tapped.
 */
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);
}
