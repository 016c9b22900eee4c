package com.ralnenia.driver.controller.login

import android.content.DialogInterface
import io.github.btkelly.gandalf.Gandalf
import io.github.btkelly.gandalf.utils.ActivityStateUtil

/**
 * which picks the action: 0 finishes target when ActivityStateUtil.isActivityValid returns true,
 * and 1 passes it to Gandalf's onUpdateSelectedListener. Any other value throws, and a target that
 * is not a SubscriptionActivity fails the cast.
 */
internal class CloseOrUpdateListener(private val which: Int, private val target: Any) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialogInterface: DialogInterface, i: Int) {
        when {
            which == 0 -> (target as SubscriptionActivity).run {
                if (ActivityStateUtil.isActivityValid(this)) {
                    finish()
                }
            }
            which == 1 -> Gandalf.get().onUpdateSelectedListener.onUpdateSelected(target as SubscriptionActivity)
            else -> throw NullPointerException()
        }
    }
}
