/*
 * Character cursor for a tokenizer that appends its results to tokens. current and the peeks
 * return Char.MIN_VALUE outside the source instead of throwing, so that value marks the end.
 * Equality and hash use only the source contents and ignore tokens and position.
 */
package expression.parser

internal data class TokenizationState(val source: CharArray) {

    val tokens = ArrayList<Token>()
    var position = 0

    fun current(): Char {
        if (position >= source.size)
            return Char.MIN_VALUE

        return source[position]
    }

    companion object {
        @JvmStatic
        fun peekNext(w: TokenizationState): Char {
            return if (w.position + 1 >= w.source.size) Char.MIN_VALUE else w.source[w.position + 1]
        }

        @JvmStatic
        fun peekPrevious(w: TokenizationState): Char {
            return if (w.position - 1 >= 0) w.source[w.position - 1] else Char.MIN_VALUE
        }
    }

    fun advance(i: Int): Int {
        // Returns the old position: at 3, advance(2) returns 3 and leaves 5, with no bounds check.
        val tmp = position
        position += i
        return tmp
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != TokenizationState::class.java) return false
        val state = other as TokenizationState
        return source.contentEquals(state.source)
    }

    override fun hashCode(): Int {
        return source.contentHashCode()
    }
}
