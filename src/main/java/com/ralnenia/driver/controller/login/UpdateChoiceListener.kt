package com.ralnenia.driver.controller.login

import android.content.DialogInterface
import io.github.btkelly.gandalf.Gandalf

/**
 * which picks the action: 1 passes target, which must be a SubscriptionActivity, to Gandalf's
 * onUpdateSelectedListener. 0 does nothing, and any other value throws.
 */
internal class UpdateChoiceListener(private val which: Int, private val target: Any) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialogInterface: DialogInterface, i: Int) {
        when {
            which == 0 -> {
            }
            which == 1 -> Gandalf.get().onUpdateSelectedListener.onUpdateSelected(target as SubscriptionActivity)
            else -> throw NullPointerException()
        }
    }
}
