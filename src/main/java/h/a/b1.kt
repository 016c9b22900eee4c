package h.a

class b1 : kotlin.coroutines.AbstractCoroutineContextElement(b1) {
    /**
     * The companion Key is what the superclass constructor receives.
     */
    companion object Key : kotlin.coroutines.CoroutineContext.Key<b1>
}
