@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE")

package h.a

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DispatchedTask

abstract class c0 : CoroutineDispatcher() {

    /**
     * Holds two counts in one Long: each lower-half step weighs 1, each upper-half step 2^32 (see
     * delta).
     */
    @JvmField
    var useCount: Long = 0L

    @JvmField
    var shared: Boolean = false

    /**
     * Created by dispatchUnconfined on first use; null means nothing was ever queued.
     */
    @JvmField
    var unconfinedQueue: ArrayQueue<DispatchedTask<*>>? = null

    /**
     * Undoes incrementUseCount with the same flag; the shutdown below runs only once useCount is
     * zero or less and a lower-half incrementUseCount has set shared.
     */
    fun decrementUseCount(upperHalf: Boolean) {
        useCount -= delta(upperHalf)
        if (useCount > 0L) {
            return
        }
        if (shared) {
            // shut the loop down: close its queue, drain it and reschedule the delayed tasks
            shutdown()
        }
    }

    fun dispatchUnconfined(task: DispatchedTask<*>) {
        var queue = unconfinedQueue
        if (queue == null) {
            queue = ArrayQueue()
            unconfinedQueue = queue
        }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // The mask works only because the array length stays a power of two: with length 8, tail 7
        // wraps to 0.
        val newTail = (tail + 1) and (elements.size - 1)
        queue.tail = newTail
        val head = queue.head
        if (newTail == head) {
            // the ring buffer is full: double it, unrolled from its head
            val size = elements.size
            val grown = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(grown, startIndex = head)
            val current = queue.elements
            val currentHead = queue.head
            // With size 8 and head 3: slots 3..7 go to 0..4, slots 0..2 to 5..7, then head 0 and
            // tail 8 in a length-16 array.
            current.copyInto(grown, destinationOffset = current.size - currentHead, endIndex = currentHead)
            queue.elements = grown
            queue.head = 0
            queue.tail = size
        }
    }

    fun incrementUseCount(upperHalf: Boolean) {
        // incrementUseCount(true) twice and incrementUseCount(false) once give
        // useCount = 2 * 4294967296 + 1 = 8589934593.
        useCount += delta(upperHalf)
        if (!upperHalf) {
            shared = true
        }
    }

    /**
     * True while at least one upper-half step is held, given fewer than 2^32 lower-half steps.
     */
    fun isUnconfinedLoopActive(): Boolean = useCount >= delta(true)

    /**
     * Runs at most one queued task; false when the queue is missing or empty.
     */
    fun processUnconfinedEvent(): Boolean {
        val queue = unconfinedQueue ?: return false
        val head = queue.head
        var first: Any? = null
        if (head != queue.tail) {
            val elements = queue.elements
            first = elements[head]
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
        }
        val task = first as DispatchedTask<*>? ?: return false
        task.run()
        return true
    }

    fun delta(upperHalf: Boolean): Long = if (upperHalf) 4294967296L else 1L

    /**
     * Overridden by the loop implementation, which closes its queue, drains it and reschedules
     * its delayed tasks.
     */
    protected open fun shutdown() {}
}
