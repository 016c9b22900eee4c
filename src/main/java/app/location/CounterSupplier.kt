/*
 * Returns a fresh AtomicInteger starting at 1 on every invoke, in the shape lazy expects.
 */
package app.location

import java.util.concurrent.atomic.AtomicInteger

object CounterSupplier : () -> AtomicInteger {
    override fun invoke(): AtomicInteger {
        return AtomicInteger(1)
    }
}
