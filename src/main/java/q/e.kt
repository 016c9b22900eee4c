package q

import java.io.Serializable
import kotlin.Lazy as b

class e<out T> (initializer: (() -> T)) : b<T>, Serializable {
    private var e: (() -> T)? = initializer
    // f.a marks a value that has not been computed yet
    @Volatile private var f_3: Any? = f.a
    private val g = this

    override val value: T
        get() {
            val _v1 = f_3
            if (_v1 !== f.a) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(g) {
                // Read again under the lock so the initializer runs at most once when threads
                // race.
                val _v2 = f_3
                if (_v2 !== f.a) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = e!!()
                    f_3 = typedValue
                    // Dropping the initializer releases whatever it captured once the value
                    // exists.
                    e = null
                    typedValue
                }
            }
        }

    /**
     * Does not force computation of the value.
     */
    override fun toString(): String = if (f_3 !== f.a) value.toString() else "Lazy value not initialized yet."

    override fun isInitialized(): Boolean = f_3 !== f.a
}

/**
 * Holds the marker of a lazy value that has not been computed yet (the standard library keeps its
 * own, UNINITIALIZED_VALUE, internal).
 */
private object f {
    @JvmField
    val a = Any()
}
