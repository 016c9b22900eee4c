package q

import java.io.Serializable

class d<out A> : Serializable {
    companion object {
        // Returns the exception held by a failure value, or null otherwise
        @JvmStatic
        fun a(result: Any?): Throwable? =
                (result as? a)?.e
    }

    class a(val e: Throwable) : Serializable {
        /**
         * Two failures are equal only when their exceptions are equal.
         */
        override fun equals(other: Any?): Boolean = other is a && e == other.e
        override fun hashCode(): Int = e.hashCode()
        override fun toString(): String = "Failure($e)"
    }
}
