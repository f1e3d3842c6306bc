/*
 * Reference token holding a variable name, with a short debug toString.
 */
package expression.parser

internal data class VariableToken(val name: String) : Reference {
    override fun toString(): String = "Variable(name=$name)"
}
