/*
 * Holds a three-part version with each part in 0..255 and packs it into one Int, versionCode.
 * Ordering, equality and hashing use only that Int; the constructor throws
 * IllegalArgumentException for any part outside the range.
 */
package app.lazy

class Version(val major:Int, val minor:Int, val patch:Int) : Comparable<Version> {
    override fun compareTo(other: Version): Int = this.versionCode - other.versionCode

    override fun equals(other: Any?): Boolean {
        (other as? Version)?.let {
            return versionCode == it.versionCode
        } ?: return false
    }

    override fun hashCode() = versionCode

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    val versionCode: Int

    companion object {
        val CURRENT = Version(1, 4, 10)
    }

    init {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Each part fills its own byte, so 1.4.10 gives 65536 + 1024 + 10 = 66570. Because every
        // code stays below 2^24, the subtraction in compareTo cannot overflow.
        versionCode = (major shl 0x10) + (minor shl 0x8) + patch
    }
}
