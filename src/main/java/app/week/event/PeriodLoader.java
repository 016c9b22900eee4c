package app.week.event;

import java.util.Calendar;
import java.util.List;

/**
 * Loads the events of one period for the week view: a date is turned into a period index, and a
 * period index into its events.
 */
public interface PeriodLoader {

    double getMonthIndex(Calendar date);

    List<? extends WeekEvent> loadMonth(int index);
}
