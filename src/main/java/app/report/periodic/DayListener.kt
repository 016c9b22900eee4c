package app.report.periodic

import i.z.z
import java.util.Calendar

class DayListener(calendar: Calendar, val fragment: PeriodicSelectDateFragment) : c.e.a.a {
    override fun a(index: Int) {
        // Picker positions are zero-based, so index 0 is day 1.
        z.q1(fragment.today, index + 1)
    }
}
