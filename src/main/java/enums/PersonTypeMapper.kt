package enums

/**
 * The enums the build the sources come from turned into plain ints (numbered from 1, 0 meaning
 * none), merged under one helper.
 */
object PersonTypeMapper {

    /** The constants of an int enum of [count] entries: 1, 2, ... [count]. */
    @JvmStatic
    fun values(count: Int): IntArray = IntArray(count) { it + 1 }

    /** The 0-based index (ordinal) of the int enum constant [value] (numbered from 1). */
    @JvmStatic
    fun toIndex(value: Int): Int = value - 1

    /** The hash of the int enum constant [value], as its enum's hashCode would be stable: its 0-based index. */
    @JvmStatic
    fun hashCodeOf(value: Int): Int = toIndex(value)
}
