/*
 * Adapts a loader keyed by year and 1-based month to a single month index, 12 * year plus the
 * 0-based month, so that periods count on without a break across years.
 */
package app.week.event;

import java.util.Calendar;
import java.util.List;

public class MonthLoaderWrapper implements PeriodLoader {

    public interface EventLoader {
        List<? extends WeekEvent> loadEvents(int year, int month);
    }

    public EventLoader loader;

    public MonthLoaderWrapper(EventLoader l) {
        this.loader = l;
    }

    public List<? extends WeekEvent> loadMonth(int i) {
        // For i = 25 this asks for month 2 of year 2, and getMonthIndex gives 25 for the first day
        // of that month.
        int monthIndex = (i % 12) + 1;
        int year = (i / 12);
        return loader.loadEvents(year, monthIndex);
    }

    public double getMonthIndex(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int relMonth = 12 * year + month;
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Whole months plus the elapsed part of the month, counted as 30 days
        double monthIdx = relMonth + ((double) day - 1) / 30;

        // Day 16 adds 15 / 30 = 0.5, so the integer part is the index that loadMonth takes.
        return monthIdx;
    }
}
