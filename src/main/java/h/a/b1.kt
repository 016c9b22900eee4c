package h.a

class b1 : kotlin.coroutines.AbstractCoroutineContextElement(b1) {
    /**
     * The companion a is what the superclass constructor receives.
     */
    companion object a : kotlin.coroutines.CoroutineContext.Key<b1>
}
