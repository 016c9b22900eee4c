package h.a

class b(@JvmField val k: Thread) : d0() {
    /**
     * Always returns the thread given to the constructor.
     */
    override fun o0(): Thread = k
}
