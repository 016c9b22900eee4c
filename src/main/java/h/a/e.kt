package h.a

import kotlinx.coroutines.DisposableHandle

interface e : DisposableHandle {
    fun b(throwable: Throwable): Boolean
}
