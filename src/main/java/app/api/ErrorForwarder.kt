package app.api

/**
 * Forwards the error message of a failed request to the given listener.
 */
class ErrorForwarder(val errorListener: (message: String) -> Any?)
    : StatusErrorListener {
    /**
     * The error code is dropped; only the message reaches the listener.
     */
    override fun invoke(errorCode: Int?, errorMessage: String) {
        errorListener(errorMessage)
    }
}
