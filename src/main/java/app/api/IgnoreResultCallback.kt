package app.api

/** Callback that ignores both the status and the message. */
object IgnoreResultCallback : (Int?, String) -> Unit {
    /**
     * Both arguments are discarded.
     */
    override fun invoke(status: Int?, errorMessage: String) { }
}
