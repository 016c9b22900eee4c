package h.a

class b0(@JvmField val e: Boolean) : j0 {
    override fun q(): Boolean = e

    /**
     * For example e = true gives "Empty{Active}".
     */
    override fun toString(): String = "Empty{${if (e) "Active" else "New"}}"

    /**
     * Always null for this class.
     */
    override fun r(): u0? = null
}
