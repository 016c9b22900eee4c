package h.a

import kotlinx.coroutines.DisposableHandle as a0

interface e : a0 {
    fun b(throwable: Throwable): Boolean
}
