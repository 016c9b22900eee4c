package app.report.daily

import com.gengqiquan.result.Result
import io.reactivex.functions.Predicate

class ResultOkFilter : Predicate<Result> {
    /**
     * Results for which isOK() is false never reach the subscriber.
     */
    override fun test(result: Result): Boolean {
        return result.isOK()
    }

    companion object {
        val instance = ResultOkFilter()
    }
}
