/*
 * A filter item whose equality and hash both rest on the filter state and the item list. A null
 * list hashes as 0, so two instances with equal filters and null lists compare equal and share a
 * hash.
 */
package app.ui2

import app.filter2.FilterState

public class GenreFilter(val filter: FilterState, items: ArrayList<Any>?) : ContentFilterItem {
	var items: List<Any>? = items

	override operator fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is GenreFilter) {
			return false
		}
		var genreFilter = other
		if (this.filter != genreFilter.filter) {
			return false
		}
		return if ("genre" != "genre") {
			false
		} else this.items == genreFilter.items
	}

	override fun hashCode(): Int {
		return (filter.hashCode() * 31 + "genre".hashCode()) * 31 + (if (items == null) 0 else items.hashCode())
	}
}
