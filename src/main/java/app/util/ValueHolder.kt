/*
 * Supplies a value that kinds 0 and 1 compute lazily on the first get(), while kind 2 returns the
 * value fixed at construction.
 */
package app.util

import javax.inject.Provider

class ValueHolder private constructor(private val kind: Int, private val value: Any?) : Provider<Any?> {
  constructor(kind: Int, init: () -> Any?) : this(
    kind,
    value = lazy(init)
  )

  constructor(value: Any?) : this(2, value)

  override fun get(): Any? {
    return when (kind) {
      0, 1 -> (value as Lazy<Any>).value
      else -> value
    }
  }
}
