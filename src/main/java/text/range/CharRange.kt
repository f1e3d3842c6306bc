/*
 * Inclusive char range passed to a_2; a range with b greater than c counts as empty, so every
 * empty range equals every other one, hashes to -1 and prints with its bounds reversed, as EMPTY
 * does.
 */
package text.range

import H6.a_2

class CharRange(
    start: Char,
    endInclusive: Char
) : a_2(start, endInclusive) {

    fun contains(value: Char): Boolean =
        b <= value && value <= c

    override fun equals(other: Any?): Boolean {
        return other is CharRange &&
                ((b > c && other.b > other.c) ||
                 (b == other.b && c == other.c))
    }

    /**
     * Example: 'a'..'c' hashes to 31 * 97 + 99 = 3106.
     */
    override fun hashCode(): Int =
        if (b > c) -1 else 31 * b.code + c.code

    override fun toString(): String = "$b..$c"

    companion object {
        val EMPTY = CharRange('\u0001', '\u0000')
    }
}
