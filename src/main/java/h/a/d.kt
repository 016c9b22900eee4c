/*
 * A cancelled result holding a CancellationException and false as its second argument, with a
 * volatile _resumed int that resumedUpdater changes atomically.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package h.a

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.CompletedExceptionally

class d protected constructor() : CompletedExceptionally(java.util.concurrent.CancellationException("Continuation was cancelled normally"), false) {

    @Volatile
    @JvmField
    var _resumed: Int = 0

    companion object {
        /**
         * newUpdater needs a volatile int field named exactly _resumed, or it throws.
         */
        @JvmField
        val resumedUpdater: AtomicIntegerFieldUpdater<d> = AtomicIntegerFieldUpdater.newUpdater(d::class.java, "_resumed")
    }
}
