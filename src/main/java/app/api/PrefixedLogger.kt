package app.api

/**
 * Logs under PartnerManager's tag as "prefix - message".
 */
internal class PrefixedLogger(private val prefix: String) : (String) -> Unit {
    override fun invoke(jsonError: String) {
        MyLogs().i(PartnerManager.TAG, "$prefix - $jsonError")
    }
}
