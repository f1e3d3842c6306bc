/*
 * Literal token carrying a numeric value of any Number subtype.
 */
package expression.parser

internal data class NumberToken(val value: Number) : Literal {
    override fun toString(): String = "Num(value=$value)"
}
