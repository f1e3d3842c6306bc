/*
 * Wraps one chapter record as an adapter item; two items are equal, and hash alike, exactly when
 * their records are.
 */
package adapter

import chapter.model.MangaChapterData

class EntityItem(val entity: MangaChapterData) : AdapterItem {

override fun equals(other : Any?): Boolean {
if (this === other) return true
if (other !is EntityItem) return false

if (entity != other.entity) {
return false
}

return true
}

override fun hashCode(): Int {
return this.entity.hashCode()
}

}
