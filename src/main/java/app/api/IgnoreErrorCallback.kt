package app.api

/** Error callback that ignores the error. */
object IgnoreErrorCallback : (String) -> Unit { override fun invoke(it: String) { } }
