/*
 * Lazy factory for the favourite fragment: kind 0 builds its adapter, any other kind a span-size
 * lookup over its recycler view and adapter.
 */
package app.favourite

import adapter.FavouriteAdapter
import app.text.links.HeaderSpanSizeLookup

class LazyFactoryFunction(private val owner: FavouriteFragment, private val kind: Int) : Function0<Any> {
  override fun invoke(): Any = when (kind) {
    0 -> FavouriteAdapter(this.owner, this.owner)
    else -> HeaderSpanSizeLookup(this.owner.requireBinding().recyclerView, this.owner.adapter, intArrayOf(40))
  }
}
