/*
 * An event loop whose thread property returns the Thread passed to its constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package h.a

import kotlinx.coroutines.EventLoopImplBase

class b(@JvmField val loopThread: Thread) : EventLoopImplBase() {
    override val thread: Thread get() = loopThread
}
