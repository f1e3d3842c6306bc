/*
 * A stateless function object that returns a new, empty renderer map keyed by node class on each
 * call.
 */
package app.richtext

import app.attachment2.FormatNode
import kotlin.jvm.functions.Function0
import kotlin.reflect.KClass

object HashMapSupplier: Function0<HashMap<KClass<out FormatNode>, FormatRenderer>> {
    override fun invoke(): HashMap<KClass<out FormatNode>, FormatRenderer> = hashMapOf()
}
