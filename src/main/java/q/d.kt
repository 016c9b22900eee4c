package q

import java.io.Serializable

class d<out A> : Serializable {
    companion object {
        // Returns the exception held by a failure value, or null otherwise
        @JvmStatic
        fun exceptionOrNull(result: Any?): Throwable? =
                (result as? Failure)?.exception
    }

    class Failure(val exception: Throwable) : Serializable {
        /**
         * Two failures are equal only when their exceptions are equal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
