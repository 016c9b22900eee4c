@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package h.a

import kotlinx.coroutines.EventLoopImplBase as d0

internal class b(@JvmField val k: Thread) : d0() {
    /**
     * Always returns the thread given to the constructor.
     */
    override val thread: Thread get() = k
}
