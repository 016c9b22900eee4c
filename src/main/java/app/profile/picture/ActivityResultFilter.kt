package app.profile.picture

import c.g.a.c_2
import io.reactivex.functions.Predicate

/**
 * Results pass only when a() returns true, so ProfileImageHandler never sees the others.
 */
object ActivityResultFilter : Predicate<c_2> {

    override fun test(activityResult: c_2): Boolean {
        return activityResult.a()
    }

}
