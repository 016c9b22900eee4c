package h.a

/**
 * The ring buffer of c0's unconfined tasks. c0 adds and takes the tasks itself
 * (dispatchUnconfined, processUnconfinedEvent): elements holds the slots, whose count stays a
 * power of two.
 */
class ArrayQueue<T> {
    @JvmField
    var elements: Array<Any?> = arrayOfNulls(16)

    @JvmField
    var head: Int = 0

    @JvmField
    var tail: Int = 0
}
