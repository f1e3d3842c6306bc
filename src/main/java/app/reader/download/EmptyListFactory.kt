/*
 * Returns a new empty mutable list on each call; INSTANCE is a shared zero-arity factory.
 */
package app.reader.download

import kotlin.jvm.internal.Lambda

class EmptyListFactory(arity: Int) : Lambda<Any?>(arity), () -> Any? {

	override fun invoke(): Any? = mutableListOf<Any?>()

	companion object {
		@JvmField
		val INSTANCE = EmptyListFactory(0)
	}
}
