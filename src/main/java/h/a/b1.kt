package h.a

class b1 : q.i.a(b1) {
    /**
     * The companion a is what the superclass constructor receives.
     */
    companion object a : q.i.f.b<b1>
}
