package h.a

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class d protected constructor() : k_2(null, false, 0) {

    @Volatile
    @JvmField
    var _resumed: Int = 0

    companion object {
        @JvmField
        val c: AtomicIntegerFieldUpdater<d> = AtomicIntegerFieldUpdater.newUpdater(d::class.java, "_resumed")
    }
}
