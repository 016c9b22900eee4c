/*
 * Orders WeekEvent objects by start time and breaks ties by end time, comparing both in epoch
 * milliseconds; the result is always -1, 0 or 1.
 */
package app.week.event;

import com.alamkanak.weekview.WeekView;

import java.util.Comparator;

public class EventComparator  implements Comparator {

    public EventComparator(WeekView weekView) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Casting throws ClassCastException for anything that is not a WeekEvent.
        WeekEvent event1 = (WeekEvent) o1;
        WeekEvent event2 = (WeekEvent) o2;

        int comparator = 0;

        long start1 = event1.startTime.getTimeInMillis();
        long start2 = event2.startTime.getTimeInMillis();

        if (start1 > start2) {
            comparator = 1;
        } else if (start1 < start2) {
            comparator = -1;
        }

        // Reached only for equal starts, so two events with the same start and end compare as 0
        // whatever their ids.
        if (comparator == 0) {
            long end1 = event1.endTime.getTimeInMillis();
            long end2 = event2.endTime.getTimeInMillis();

            if (end1 > end2) {
                comparator = 1;
            } else if (end1 < end2) {
                comparator = -1;
            }
        }

        return comparator;
    }

}
