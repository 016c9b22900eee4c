/*
 * Holds a three-part version number, each part 0..255, packed into one integer that drives
 * ordering, equality and hashing.
 */
package q

class a : Comparable<a> {

    val f: Int
    val g: Int
    val h: Int
    // Packed as (f << 16) + (g << 8) + h so versions compare numerically
    val e: Int

    constructor(major: Int, minor: Int, patch: Int) {
        // Eight bits per component keep the packed fields from overlapping; 1.4.10 packs to 65536
        // + 1024 + 10 = 66570.
        if (major < 0 || 255 < major || minor < 0 || 255 < minor || patch < 0 || 255 < patch) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }

        this.f = major
        this.g = minor
        this.h = patch
        e = (major shl 16) + (minor shl 8) + patch
    }

    override fun compareTo(other: a): Int {
        // Packed values lie within 0..16777215, so the subtraction cannot overflow.
        return e - other.e
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is a) return false

        if (e != other.e) return false

        return true
    }

    override fun hashCode(): Int {
        return e
    }

    override fun toString(): String {
        return "$f.$g.$h"
    }

    companion object {

        @JvmField
        val i = a(1, 4, 10)
    }
}
