package app.favourite

import androidx.lifecycle.ViewModel

class CastingViewModelProviderFunction(private val provider: Function0<*>, private val kind: Int) : Function0<ViewModel?> {
  /**
   * Both kinds cast the provider's result to ViewModel in the same way.
   */
  override fun invoke(): ViewModel? = when (this.kind) {
    0 -> provider() as ViewModel?
    else -> provider() as ViewModel?
  }
}
