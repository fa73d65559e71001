/*
 * Builds a header row's label from a date: the medium date format of the device locale, replaced
 * by Today or Yesterday when the date falls on those days.
 */
package app.scan.list;

import android.text.format.DateUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class DateHeader extends ListItem implements Serializable {
    // formatted date text
    public String label;

    @Override
    public int getViewType() {
        return 0;
    }

    public DateHeader(Date date) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        label = dateFormat.format(date);

        if (DateUtils.isToday(date.getTime())) {
            label = "Today";
        } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            // Reached when adding one day to the date lands on today.
            label = "Yesterday";
        }
    }
}
