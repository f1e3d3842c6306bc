/*
 * Walks char codes from first toward last by step and yields last itself as the final element.
 * hasNext starts false when step points away from last, for example 'c' to 'a' with step 1.
 */
package text.range

import java.util.NoSuchElementException

class CharRangeIterator(
    first: Char,
    last: Char,
    val step: Int
) : Iterator<Char> {
    var hasNext: Boolean = if (step > 0) first <= last else first >= last
    val last: Int = last.code
    /**
     * An empty iterator starts at last, so a call to next() reaches the equality branch and
     * throws.
     */
    var next: Int = if (hasNext) first.code else this.last

    override fun hasNext(): Boolean = hasNext

    override fun next(): Char {
        val value = next
        // The end is found by equality, so a step must land exactly on last, for example 'a' to
        // 'e' with step 2 gives a, c, e.
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
