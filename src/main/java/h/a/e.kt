package h.a

interface e : a0 {
    fun b(throwable: Throwable): Boolean
}
