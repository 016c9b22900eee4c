package h.a

/**
 * The ring buffer of c0's unconfined tasks. c0 adds and takes the tasks itself
 * (dispatchUnconfined, processUnconfinedEvent): a holds the slots, whose count stays a power of
 * two, b is the head and c the tail.
 */
class ArrayQueue<T> {
    @JvmField
    var a: Array<Any?> = arrayOfNulls(16)

    @JvmField
    var b: Int = 0

    @JvmField
    var c: Int = 0
}
