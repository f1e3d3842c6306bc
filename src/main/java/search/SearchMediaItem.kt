/*
 * Media search result with year, status text and favorite flag; all four fields decide equality
 * and the hash.
 */
package search

import ru.zenvavo.client.model.media.Media

class SearchMediaItem(val media: Media, val year: String, val status: String, val favorite: Boolean) : ParentFragment {

override fun equals(other :  Any?): Boolean {

if (this === other) return true
if (javaClass != other?.javaClass) return false

other as SearchMediaItem

if (media != other.media) return false
if (year != other.year) return false
if (status != other.status) return false
if (favorite != other.favorite) return false

return true
}

/**
 * Uses 1231 for true and 1237 for false, as Boolean.hashCode does, so toggling favorite changes
 * the hash.
 */
override fun hashCode() : Int {return ((media.hashCode() * 31 + year.hashCode()) * 31 + status.hashCode()) * 31  + (if (favorite) 1231 else 1237)}

}
