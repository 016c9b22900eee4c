package q

import java.io.Serializable

class c_2<A, B>(
        val e: A,
        val f: B
) : Serializable {
    override fun toString(): String = "($e, $f)"
    override fun equals(other: Any?): Boolean
            = (this === other
            || other is c_2<*, *>
            && e == other.e
            && f == other.f)

    override fun hashCode(): Int {
        // Null components hash as 0, so pairs holding nulls can still be hashed.
        var result = e?.hashCode()?:0
        result = 31 * result + (f?.hashCode()?:0)
        return result
    }
}
