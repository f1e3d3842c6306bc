package app.favourite

import o0.a0

class CastingViewModelProviderFunction(private val provider: Function0<*>, private val kind: Int) : Function0<a0?> {
  /**
   * Both kinds cast the provider's result to a0 in the same way.
   */
  override fun invoke(): a0? = when (this.kind) {
    0 -> provider() as a0?
    else -> provider() as a0?
  }
}
