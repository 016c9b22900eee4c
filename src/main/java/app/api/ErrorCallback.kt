package app.api

/**
 * Wrapper class for an error callback, which intended to pass a error string as it's only parameter.
 * Calls the supplied method passing the error string as an argument and null as the status code argument.
 * */
class ErrorCallback(
        private val onError: (statusCode: Int?, errorString: String) -> Unit
) : (String) -> Unit {

    override fun invoke(error: String) {
        // The status is always null, so the wrapped handler never receives a code.
        onError(null, error)
    }
}
