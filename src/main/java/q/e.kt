package q

import java.io.Serializable

class e<out T> (initializer: (() -> T)) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    // UNINITIALIZED_VALUE marks a value that has not been computed yet
    @Volatile private var _value: Any? = UNINITIALIZED_VALUE
    private val lock = this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // Read again under the lock so the initializer runs at most once when threads
                // race.
                val _v2 = _value
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer releases whatever it captured once the value
                    // exists.
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * Does not force computation of the value.
     */
    override fun toString(): String = if (_value !== UNINITIALIZED_VALUE) value.toString() else "Lazy value not initialized yet."

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE
}

/**
 * The marker of a lazy value that has not been computed yet (the standard library keeps its own,
 * of the same name, internal).
 */
private val UNINITIALIZED_VALUE = Any()
