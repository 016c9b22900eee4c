package app.report.daily

import o.d.b0.p_2

class ResultOkFilter : p_2<c.g.a.c_2> {
    /**
     * Results for which a() is false never reach the subscriber.
     */
    override fun a(result: c.g.a.c_2): Boolean {
        return result.a()
    }

    companion object {
        val instance = ResultOkFilter()
    }
}
