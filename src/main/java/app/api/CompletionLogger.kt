/*
 * No-argument callback that logs its message plus "completed" under the partner tag.
 */
package app.api

internal class CompletionLogger(private val message: String) : () -> Unit {
    override fun invoke() {
        MyLogs().i(PartnerManager.TAG, "$message - completed")
    }
}
