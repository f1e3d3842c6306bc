/*
 * Literal token carrying a string value, printed in a compact debug form.
 */
package expression.parser

internal data class StringToken(val value: String) : Literal {

    override fun toString(): String = "Str(value=$value)"
}
