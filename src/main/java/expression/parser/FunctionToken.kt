/*
 * Token holding a function name, printed in a compact debug form.
 */
package expression.parser

internal data class FunctionToken(val name: String) : Token {

    override fun toString(): String = "Function(name=$name)"
}
