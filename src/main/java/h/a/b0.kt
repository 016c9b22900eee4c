/*
 * An Incomplete coroutine state with no node list: isActive returns the constructor flag, list is
 * always null, and toString gives "Empty{New}" when inactive.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_INTERFACE", "EXPOSED_PROPERTY_TYPE")

package h.a

import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.NodeList

class b0(@JvmField val active: Boolean) : Incomplete {
    override val isActive: Boolean get() = active

    /**
     * For example active = true gives "Empty{Active}".
     */
    override fun toString(): String = "Empty{${if (active) "Active" else "New"}}"

    override val list: NodeList? get() = null
}
