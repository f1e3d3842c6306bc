/*
 * Pairs a chapter with an optional branch as a value whose equality and hash use both, so sets and
 * maps keep the same chapter in different branches apart.
 */
package app.comments4

import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

class DownloadObject(val branch: Branch?, val chapter: Chapter) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is DownloadObject) return false
		return chapter == other.chapter && branch == other.branch
	}

	override fun hashCode(): Int = chapter.hashCode() * 31 + (branch?.hashCode() ?: 0)

	override fun toString(): String = "DownloadObject(chapter=$chapter, branch=$branch)"
}
