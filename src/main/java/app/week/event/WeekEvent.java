/*
 * Holds one calendar event's id, title, optional location, start and end times and color, with
 * identity based on the id alone.
 */
package app.week.event;

import java.util.Calendar;

public class WeekEvent {
    public long id;

    public String title;

    public String location;

    public Calendar startTime;

    public Calendar endTime;

    public int color;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj != null && WeekEvent.class == obj.getClass()) {
            WeekEvent event = (WeekEvent) obj;
            // Only ids are compared, so two events with the same id are equal whatever their times
            // or titles; hashCode uses the same field.
            return id == event.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does: 2^32 + 1 XORs with 1 to
        // give 2^32, which casts to 0.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Neither constructor sets color, so it stays 0 until assigned, and the Calendar objects are
     * stored as given.
     */
    public WeekEvent(long id, String title, String location, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public WeekEvent(long id, String title, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.title = title;
        this.location = null;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public WeekEvent() {
    }
}
