@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_INTERFACE", "EXPOSED_PROPERTY_TYPE")

package h.a

import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.NodeList

class b0(@JvmField val e: Boolean) : Incomplete {
    override val isActive: Boolean get() = e

    /**
     * For example e = true gives "Empty{Active}".
     */
    override fun toString(): String = "Empty{${if (e) "Active" else "New"}}"

    /**
     * Always null for this class.
     */
    override val list: NodeList? get() = null
}
