/*
 * An immutable serializable pair whose equality and hash follow both elements, with null elements
 * hashing to 0.
 */
package q

import java.io.Serializable

class c_2<A, B>(
        val first: A,
        val second: B
) : Serializable {
    override fun toString(): String = "($first, $second)"
    override fun equals(other: Any?): Boolean
            = (this === other
            || other is c_2<*, *>
            && first == other.first
            && second == other.second)

    override fun hashCode(): Int {
        // Combines as 31 * hash(first) + hash(second).
        var result = first?.hashCode()?:0
        result = 31 * result + (second?.hashCode()?:0)
        return result
    }
}
