/*
 * A disposable handle that also takes a child's cancellation cause and returns a Boolean.
 */
package h.a

import kotlinx.coroutines.DisposableHandle

interface e : DisposableHandle {
    fun childCancelled(throwable: Throwable): Boolean
}
