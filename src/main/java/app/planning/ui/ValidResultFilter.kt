/*
 * RxJava predicate that lets a Result pass only when isOK() returns true, via a shared instance.
 */
package app.planning.ui

import com.gengqiquan.result.Result
import io.reactivex.functions.Predicate

class ValidResultFilter<T> : Predicate<Result> {
    override fun test(result: Result): Boolean {
        return result.isOK()
    }

    companion object {

        val instance = ValidResultFilter<Result>()
    }
}
