@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE")

package h.a

import kotlinx.coroutines.CoroutineDispatcher as q_2
import kotlinx.coroutines.DispatchedTask as y

abstract class c0 : q_2() {

    /**
     * Holds two counts in one Long: each lower-half step weighs 1, each upper-half step 2^32 (see
     * h0).
     */
    @JvmField
    var f: Long = 0L

    @JvmField
    var g: Boolean = false

    /**
     * Created by i0 on first use; null means nothing was ever queued.
     */
    @JvmField
    var h_4: ArrayQueue<y<*>>? = null

    /**
     * Undoes j0 with the same flag; the shutdown below runs only once f is zero or less and a
     * lower-half j0 has set g.
     */
    fun g0(upperHalf: Boolean) {
        f -= h0(upperHalf)
        if (f > 0L) {
            return
        }
        if (g) {
            // shut the loop down: close its queue, drain it and reschedule the delayed tasks
            shutdown()
        }
    }

    fun i0(task: y<*>) {
        var queue = h_4
        if (queue == null) {
            queue = ArrayQueue()
            h_4 = queue
        }
        val elements = queue.a
        val tail = queue.c
        elements[tail] = task
        // The mask works only because the array length stays a power of two: with length 8, tail 7
        // wraps to 0.
        val newTail = (tail + 1) and (elements.size - 1)
        queue.c = newTail
        val head = queue.b
        if (newTail == head) {
            // the ring buffer is full: double it, unrolled from its head
            val size = elements.size
            val grown = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(grown, startIndex = head)
            val current = queue.a
            val currentHead = queue.b
            // With size 8 and head 3: slots 3..7 go to 0..4, slots 0..2 to 5..7, then head 0 and
            // tail 8 in a length-16 array.
            current.copyInto(grown, destinationOffset = current.size - currentHead, endIndex = currentHead)
            queue.a = grown
            queue.b = 0
            queue.c = size
        }
    }

    fun j0(upperHalf: Boolean) {
        // j0(true) twice and j0(false) once give f = 2 * 4294967296 + 1 = 8589934593.
        f += h0(upperHalf)
        if (!upperHalf) {
            g = true
        }
    }

    /**
     * True while at least one upper-half step is held, given fewer than 2^32 lower-half steps.
     */
    fun l0(): Boolean = f >= h0(true)

    /**
     * Runs at most one queued task; false when the queue is missing or empty.
     */
    fun m0(): Boolean {
        val queue = h_4 ?: return false
        val head = queue.b
        var first: Any? = null
        if (head != queue.c) {
            val elements = queue.a
            first = elements[head]
            elements[head] = null
            queue.b = (head + 1) and (elements.size - 1)
        }
        val task = first as y<*>? ?: return false
        task.run()
        return true
    }

    fun h0(upperHalf: Boolean): Long = if (upperHalf) 4294967296L else 1L

    /**
     * Overridden by the loop implementation, which closes its queue, drains it and reschedules
     * its delayed tasks.
     */
    protected open fun shutdown() {}
}
