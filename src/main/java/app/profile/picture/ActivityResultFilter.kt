package app.profile.picture

import com.gengqiquan.result.Result
import io.reactivex.functions.Predicate

/**
 * Results pass only when isOK() returns true, so ProfileImageHandler never sees the others.
 */
object ActivityResultFilter : Predicate<Result> {

    override fun test(activityResult: Result): Boolean {
        return activityResult.isOK()
    }

}
