/*
 * Read cursor over a tokenized expression that keeps the raw text alongside. position is declared
 * outside the constructor, so equality, hashing and toString ignore it, and states at different
 * positions compare equal.
 */
package expression.parser

data class ParsingState(val rawExpr: String, val tokens: List<Token>) {

    var position = 0

    fun current(): Token {
        // There is no bounds check; once hasMore is false this throws IndexOutOfBoundsException.
        return this.tokens[position]
    }

    fun consume(): Int {
        // Post-increment: at position 0 it returns 0 and leaves position at 1, which is how next
        // reads and then advances.
        return position++
    }

    override fun hashCode(): Int {
        return this.tokens.hashCode() * 31 + this.rawExpr.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ParsingState -> false
            this.tokens != other.tokens -> false
            this.rawExpr != other.rawExpr -> false
            else -> true
        }
    }

    override fun toString(): String {
        return "ParsingState(tokens=$tokens, rawExpr=$rawExpr)"
    }

    fun hasMore(): Boolean {
        return !(position >= tokens.size)
    }

    fun next(): Token {
        return tokens[consume()]
    }
}
