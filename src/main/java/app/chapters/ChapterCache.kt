/*
 * Manages downloaded manga kept on disk under a "manga" folder inside each storage root: the app
 * files dir, an optional removable dir, and any custom paths from preferences. Each title has a
 * folder named by its slug holding info.json, chapters.json and one zip archive per chapter or
 * branch. Many methods start from getCacheDirs, visit the same slug folder in every root and merge
 * what they find. Chapter lists are merged by id with their branches combined. For title info, the
 * copy with the largest writeTime wins. Deletions either rewrite chapters.json or remove the
 * folder and call the history DAO for the slug.
 */
package app.chapters

import android.net.Uri
import android.util.ArraySet
import app.helpers.AppUtils as HelpersAppUtils
import app.manga.data.MangaDetails
import app.manga.data.MangaPage
import entry.MediaEntry
import app.runtime.buildChapterFileName
import app.sort.SortComparator
import app.storage.StorageDirectories
import app.ui.reader.ChapterItem
import app.ui.reader.TypedIdKey
import app.util4.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import java.io.File
import java.util.Collections
import java.util.zip.ZipFile

/**
 * Holds no mutable state of its own; every call reads the current storage roots and preferences
 * again.
 */
class ChapterCache(
	private val storage: StorageDirectories,
	private val database: LibDatabase
) {
	/**
	 * Base name of the chapter list file, so the file is always "chapters.json".
	 */
	private val chaptersName = "chapters"

    /**
     * Deletes the archives named by keys of the form "chapterId" or "chapterId-branchId" and
     * returns the keys actually removed. It then rewrites chapters.json in each folder from the
     * remaining chapters, or deletes the folders when none remain. Example: key "42-7" on chapter
     * 42 with branches 7 and 9 drops branch 7 and reports "42-7". If 7 was the only branch, the
     * whole chapter goes and "42" is reported.
     */
    suspend fun resolveChapterKeys(slug: String, keys: Array<String>): Array<String> {
        // The value 1 travels through readChaptersJson as the first Chapter constructor argument.
        val localChapters = findChapterDirs(slug, 1)
        if (localChapters.isNullOrEmpty()) return emptyArray()

        // Each distinct folder is remembered, so it can be rewritten or deleted later even if no
        // chapter is left in it.
        val dirs = ArrayList<String>()
        for (localChapter in localChapters) {
            val dir = localChapter.localPath
            if (!dir.isNullOrEmpty() && !dirs.contains(dir)) {
                dirs.add(dir)
            }
        }

        val remainingChapters = localChapters.toMutableList()
        val removedKeys = ArrayList<String>()
        var changed = false

        for (key in keys) {
            val keyParts = key.split("-")
            // Keys without a numeric first part are skipped. A missing or non-numeric second part
            // leaves branchId null, which targets the whole chapter.
            val chapterId = keyParts.getOrNull(0)?.toLongOrNull() ?: continue
            val branchId = keyParts.getOrNull(1)?.toLongOrNull()?.takeIf { it != -1L }

            var targetIndex = -1
            // With a branch, the first chapter with that id that also holds the branch is chosen;
            // otherwise the first chapter with the id is chosen.
            for (i in remainingChapters.indices) {
                val entry = remainingChapters[i]
                if (branchId != null) {
                    if (entry.id == chapterId && entry.findBranchById(branchId) != null) {
                        targetIndex = i
                        break
                    }
                } else if (entry.id == chapterId) {
                    targetIndex = i
                    break
                }
            }

            if (targetIndex == -1) continue

            val targetChapter = remainingChapters[targetIndex]
            var removed = false

            // Chapters without a local path have no archive to delete
            if (!targetChapter.hasLocalPath()) continue

            // Example: volume 2, number 5, id 42 and branch 7 give "v2-n5-42-b7.zip"; without a
            // branch the name is "v2-n5-42.zip".
            val baseName = "v${targetChapter.volume}-n${targetChapter.number}-${targetChapter.id}"
            val fullName = baseName + (branchId?.let { "-b$it" } ?: "") + ".zip"
            // The first root whose slug folder already holds the file wins; otherwise the path is
            // built from the chapter's own localPath.
            val file = getCacheDirs()?.map { File(File(it, slug), fullName) }?.firstOrNull { it.exists() }
                ?: File(targetChapter.localPath!!, fullName)

            // A file that is already missing counts as deleted, so its record is still dropped. A
            // failed delete leaves the chapter in place and its key out of the result.
            if (!file.exists() || withContext(Dispatchers.IO) { file.delete() }) {
                if (branchId == null || targetChapter.branches.isNullOrEmpty()) {
                    remainingChapters.removeAt(targetIndex)
                    removedKeys.add(targetChapter.id.toString())
                    removed = true
                } else {
                    val branchIndex = targetChapter.branches!!.indexOfFirst { it.branchId == branchId }
                    if (branchIndex != -1) {
                        (targetChapter.branches as? ArrayList<Branch>)?.removeAt(branchIndex)
                    }
                    // While other branches remain, only the branch key is reported; once the last
                    // branch is gone, the chapter is removed and its bare id is reported.
                    if (!targetChapter.branches.isNullOrEmpty()) {
                        removedKeys.add("${targetChapter.id}-$branchId")
                    } else {
                        remainingChapters.removeAt(targetIndex)
                        removedKeys.add(targetChapter.id.toString())
                    }
                    changed = true
                }
            }

            if (removed) {
                changed = true
            }
        }

        // Nothing changed, so no file on disk is touched.
        if (!changed) return removedKeys.toTypedArray()

        // No chapters are left anywhere, so every slug folder is deleted along with the history
        // record.
        if (remainingChapters.isEmpty()) {
            for (dir in dirs) {
                withContext(Dispatchers.IO) { File(dir).deleteRecursively() }
            }
            val slugToDelete = slug
            database.historyDao().mediaHistoryEntity(slugToDelete)
            return removedKeys.toTypedArray()
        }

        // Seeding with every folder means a folder whose chapters were all removed still gets its
        // chapters.json rewritten as "[]".
        val grouped = LinkedHashMap<String, ArrayList<Chapter>>()
        for (dir in dirs) grouped[dir] = ArrayList()
        for (chapter in remainingChapters) {
            val path = chapter.localPath!!
            val list = grouped.getOrPut(path) { ArrayList() }
            list.add(chapter)
        }

        for ((path, chapterList) in grouped) {
            val array = JSONArray()
            for (chapter in chapterList) {
                array.put(chapter.toJson(null))
            }
            val json = array.toString()
            val file = File(path, "$chaptersName.json")
            withContext(Dispatchers.IO) { file.writeText(json) }
        }

        return removedKeys.toTypedArray()
    }

    /**
     * Removes the slug folder from every root first, then calls the history DAO for the slug.
     */
    suspend fun evictFromDatabase(slugToDelete: String) {
        deleteFileInDirs(slugToDelete)
        database.historyDao().mediaHistoryEntity(slugToDelete)
    }

	/**
	 * Collects keys from one root's slug folder and then deletes that folder. A chapter with more
	 * than one branch yields a key per branch plus its bare id. Example: chapter 42 with branches
	 * 7 and 9 yields "42-7", "42-9" and "42". A missing folder yields an empty array.
	 */
	suspend fun readChapterIds(slug: String, cacheDir: String): Array<String> {
		val dir = File(cacheDir, slug)
		if (!dir.exists()) {
			return emptyArray()
		} else {
			val result = ArrayList<String>()
			readChaptersFromDir(dir, Int.MAX_VALUE)?.let {
				for (chapter in it) {
					if ((chapter.branches?.size ?: 0) > 1) {
						for (branch in chapter.branches!!) {
							result.add("${chapter.id}-${branch.branchId}")
						}
					}
					result.add("${chapter.id}")
				}
			}
			withContext(Dispatchers.IO) { dir.deleteRecursively() }
			return result.toTypedArray<String>()
		}
	}

	suspend fun deleteFileInDirs(slug: String) {
		val cacheDirs = this.getCacheDirs()
		if (cacheDirs != null) {
			for (cacheDir in cacheDirs) {
				val file = File(cacheDir, slug)
				if (file.exists()) {
					withContext(Dispatchers.IO) { file.deleteRecursively() }
				}
			}
		}
	}

	/**
	 * Returns null instead of an empty list when nothing readable was found.
	 */
	suspend fun readChaptersFromDir(dir: File, maxItems: Int): ArrayList<Chapter>? {
		val chapters = ArrayList<Chapter>()
		readChaptersJson(chapters, dir, maxItems)
	    return if (chapters.isEmpty()) null else chapters
	}

	/**
	 * Merges the slug's chapters across roots in getCacheDirs order, so chapters from earlier
	 * roots come first in the list.
	 */
	suspend fun findChapterDirs(slug: String, maxItems: Int): ArrayList<Chapter>? {
		val cacheDirs = this.getCacheDirs()
		if (cacheDirs == null) {
			return null
		} else {
			val chapters = ArrayList<Chapter>()
			for (cacheDir in cacheDirs) {
				val mangaDir = File(cacheDir, slug)
				if (mangaDir.exists() && mangaDir.isDirectory) {
					readChaptersJson(chapters, mangaDir, maxItems)
				}
			}

			return if (chapters.isNotEmpty()) chapters else null
		}
	}

	/**
	 * Roots come in a fixed order: the files dir, then the removable dir when present, then custom
	 * paths. Each root is mapped to its "manga" subfolder.
	 */
	fun getCacheDirs(): ArrayList<File>? {
		val internal = ArrayList<File>()
		internal.add(this.storage.getFilesDir())
		val external = this.storage.getRemovableStorageDir()
		external?.let { internal.add(it) }
        val customDirs = storage.flowPreferences.preferenceStore.getStringSet("custom_local_dirs").get() as Set<String>?
        customDirs?.let { paths ->
            for (path in paths) {
                val dir = File(path)
                // File equality compares paths, so a custom path equal to one already listed is
                // added only once.
                if (!internal.contains(dir)) {
                    internal.add(dir)
                }
            }
        }

		if (internal.isEmpty()) {
			return null
		} else {
			val dirs = ArrayList<File>(internal.size)
			for (it in internal) {
				dirs.add(File(it, "manga"))
			}

			return dirs
		}
	}

	/**
	 * Only the info.json with the largest writeTime is parsed. A file without writeTime reads as
	 * -1 and never beats the starting -1, and on a tie the earlier root is kept. Unreadable or
	 * malformed files are printed and skipped.
	 */
	suspend fun readMediaInfo(slug: String): MangaDetails? {
		val cacheDirs = this.getCacheDirs()
		if (cacheDirs == null) {
			return null
		} else {
			var media: MangaDetails? = null
			var currentWriteTime: Long = -1L
			for (cacheDir in cacheDirs) {
				val dir = File(cacheDir, slug)
				if (!dir.exists()) {
					continue
				}

				val infoFile = ViewUtils.ifReadable(File(dir.path, "info.json")) ?: continue

				try {
					val json = ViewUtils.readFileSuspend(infoFile)
					val obj = JSONObject(json)
					val writeTime = obj.optLong("writeTime", -1L)

					if (writeTime > currentWriteTime) {
						media = HelpersAppUtils.parseMangaDetails(dir.path, obj)
						currentWriteTime = writeTime
					}
				} catch (e: Throwable) {
					e.printStackTrace()
				}
			}

			return media
		}
	}

	/**
	 * Scans every slug folder in all roots and keeps one MediaEntry per slugUrl and timestamp
	 * pair, preferring the larger writeTime. A folder missing either JSON file is deleted
	 * outright.
	 */
	suspend fun loadAllMedia(): MutableList<MediaEntry>? {
		val cacheDirs = this.getCacheDirs()
		if (cacheDirs == null) {
			return null
		} else {
			val media = ArrayList<MediaEntry>()
			val mediaToChapterIds = HashMap<String, ArrayList<Long>>()

			for (cacheDir in cacheDirs) {
				val dirs = cacheDir.listFiles() ?: continue
				for (dir in dirs) {
					val infoFile = ViewUtils.ifReadable(File(dir.path, "info.json"))
					val chaptersFile = ViewUtils.ifReadable(
						File(dir.path, "$chaptersName.json")
					)

					if (infoFile == null || chaptersFile == null) {
						dir.deleteRecursively()
						continue
					}

					try {
						val mediaInfo = JSONObject(ViewUtils.readFileSuspend(infoFile))

						val entry = MediaEntry(mediaInfo)

						val chaptersJson = JSONArray(ViewUtils.readFileSuspend(chaptersFile))
						val chapters = if (chaptersJson.length() > 0) {
							val list = ArrayList<Chapter>(chaptersJson.length())
							for (i in 0 until chaptersJson.length()) {
								list.add(Chapter(entry.version, dir.absolutePath, chaptersJson.getJSONObject(i)))
							}
							list
						} else {
							emptyList()
						}

						// Example: root A lists chapters 1 and 2 and root B lists 2 and 3 for the
						// same slugUrl. The union {1, 2, 3} gives status 3 once both roots are
						// read.
						val chapterIds = mediaToChapterIds[entry.media.slugUrl]
						if (chapterIds == null) {
							mediaToChapterIds[entry.media.slugUrl] = chapters.mapTo(ArrayList()) { it.id }
						} else {
							for (chapter in chapters) {
								if (!chapterIds.contains(chapter.id)) {
									chapterIds.add(chapter.id)
								}
							}
						}

						entry.status = mediaToChapterIds[entry.media.slugUrl]?.size ?: 0

						val existingIndex = media.indexOfFirst {
							it.media.slugUrl == entry.media.slugUrl && it.media.timestamp == entry.media.timestamp
						}

						// An older duplicate is replaced by the newer entry; otherwise the kept
						// entry only takes the updated chapter count.
						if (existingIndex != -1) {
							if (media[existingIndex].writeTime < entry.writeTime) {
								media[existingIndex] = entry
							} else {
								media[existingIndex].status = entry.status
							}
						} else {
							media.add(entry)
						}
					} catch (e: Throwable) {
						e.printStackTrace()
					}
				}
			}

			return if (media.isEmpty()) null else media
		}
	}

	/**
	 * Builds the entry for one slug across roots. Its status is the count of distinct chapter ids
	 * found in all roots, and storages records each root's folder size. The entry with the largest
	 * writeTime is returned; on a tie the earlier root is kept.
	 */
	suspend fun loadChaptersForMedia(slug: String): MediaEntry? {
		val cacheDirs = this.getCacheDirs()
		if (cacheDirs == null) {
			return null
		} else {
			// The same set instance is given to every entry, so each entry sees sizes added by
			// later roots.
			val storages = ArraySet<Pair<String?, Long>>()
			val chapterIds = ArrayList<Long>()
			var best: MediaEntry? = null

			for ((index, cacheDir) in cacheDirs.withIndex()) {
				val dir = ViewUtils.ifReadable(File(cacheDir, slug)) ?: continue

				val infoFile = ViewUtils.ifReadable(File(dir.path, "info.json")) ?: continue

				val chaptersFile = ViewUtils.ifReadable(File(dir.path, "$chaptersName.json"))
				if (chaptersFile == null) {
					// A folder that has info.json but no chapters.json is deleted.
					dir.deleteRecursively()
				} else {
					// The first cache dir is recorded without a path
					val storagePath = if (index == 0) null else cacheDir.path
					// The size is the byte total of all files under the slug folder.
					storages.add(Pair(storagePath, withContext(Dispatchers.IO) {
						dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
					}))
					try {
						val mediaInfo = JSONObject(ViewUtils.readFileSuspend(infoFile))

						val entry = MediaEntry(mediaInfo, storages)

						val chaptersJson = JSONArray(ViewUtils.readFileSuspend(chaptersFile))
						val chapters = if (chaptersJson.length() > 0) {
							val list = ArrayList<Chapter>(chaptersJson.length())
							for (i in 0 until chaptersJson.length()) {
								list.add(Chapter(entry.version, dir.absolutePath, chaptersJson.getJSONObject(i)))
							}
							list
						} else {
							emptyList()
						}

						if (chapterIds.isEmpty()) {
							chapterIds.addAll(chapters.map { it.id })
						} else {
							for (chapter in chapters) {
								if (!chapterIds.contains(chapter.id)) {
									chapterIds.add(chapter.id)
								}
							}
						}

						entry.status = chapterIds.size

						val current = best
						if (current != null && current.writeTime >= entry.writeTime) {
							current.status = chapterIds.size
							current.storages = storages
						} else {
							best = entry
						}
					} catch (e: Throwable) {
						e.printStackTrace()
					}
				}
			}

			return best
		}
	}

	/**
	 * Opens the chapter's archive and returns one TypedIdKey per zip entry, in SortComparator(12)
	 * order, followed by a ChapterItem. It returns null when no archive is found, the archive
	 * cannot be opened, or it has no entries. Entry names are read as "p<index>-...-<number>":
	 * "p3-x-15" gives index 3 and number 15, and non-numeric parts become 0.
	 */
	suspend fun readChapterZipEntries(chapter: Chapter, branch: Branch?): ArrayList<Any>? {
		if (!chapter.hasLocalPath()) {
			return null
		} else {
			val result = ArrayList<Any>()
			val fileName = buildChapterFileName(chapter, branch?.branchId)
			val file = ViewUtils.ifReadable(File(chapter.localPath!!, fileName))
			var zipFile: File
			if (file == null) {
				// Without a branch there is no fallback search.
				if (branch?.branchId == null) {
					return null
				}

				// Fall back to any archive whose path starts with the branch-less file name
				val baseName = buildChapterFileName(chapter, null)
				val files = File(chapter.localPath!!).listFiles()
				if (files == null) {
					return null
				}

				// The first match in listing order is used, and File.listFiles guarantees no
				// order.
				val matchingFile = files.firstOrNull { it.name.startsWith(baseName) }

				zipFile = matchingFile ?: return null
			} else {
				zipFile = file
			}

			var zip: ZipFile? = null

			try {
				zip = withContext(Dispatchers.IO) { ZipFile(zipFile) }

				val entries = Collections.list(zip.entries())
				val orderedEntries = entries.sortedWith(SortComparator(12))
				val chapterPages = ArrayList<TypedIdKey>()

				for (entry in orderedEntries) {
					val parts = entry.name.split("-")
					val number = parts.lastOrNull()?.toLongOrNull() ?: 0L
					// Pages carry the branch's id when a branch is given and the chapter id
					// otherwise; branchId is 0 without a branch.
					val id = branch?.id ?: chapter.id
					val branchId = branch?.branchId ?: 0L
					val index = parts.firstOrNull()?.replace("p", "", false)?.toIntOrNull() ?: 0

					// The URI uses the "zip" scheme, with the archive path as its scheme-specific
					// part and the entry name as its fragment.
					val uri = Uri.fromParts("zip", zipFile.path, entry.name)
					val page = MangaPage(number, id, branchId, index, uri.toString(), isLocal = true)
					chapterPages.add(TypedIdKey(page, orderedEntries.size))
				}

				result.addAll(chapterPages)
			} catch (e: Throwable) {
				e.printStackTrace()
			} finally {
				// NonCancellable lets the archive close even when the coroutine was cancelled.
				zip?.let { openedZip ->
					withContext(NonCancellable + Dispatchers.IO) { openedZip.close() }
				}
			}

			if (result.isNotEmpty()) {
				result.add(ChapterItem(chapter))
			} else {
				return null
			}

			return result
		}
	}

	/**
	 * Appends chapters from a folder's chapters.json into result and merges entries that share an
	 * id. maxItems is passed as the first Chapter constructor argument. A parse error stops
	 * reading that file but keeps the chapters already added.
	 */
	suspend fun readChaptersJson(result: ArrayList<Chapter>, dir: File, maxItems: Int) {
		val infoFile = ViewUtils.ifReadable(
			File(dir.path, "$chaptersName.json")
		) ?: return
		try {
			val json = JSONArray(ViewUtils.readFileSuspend(infoFile))

			for (i in 0..<json.length()) {
				// Array items that are not objects are skipped.
				val param = json.optJSONObject(i) ?: continue
				val chapter = Chapter(maxItems, dir.absolutePath, param)
				val index = result.indexOfFirst { it.id == chapter.id }

				if (index == -1) {
					result.add(chapter)
				} else {
					// Merge branches of the same chapter found in several directories
					val existingChapter = result[index]
					// A chapter already in the list with no branches takes over the new copy's
					// branch list; otherwise only branch ids it lacks are appended.
					if (existingChapter.branches == null) {
						existingChapter.branches = chapter.branches
					} else {
						chapter.branches?.let { branches ->
							for (branch in branches) {
								if (existingChapter.findBranchById(branch.branchId) == null) {
									(existingChapter.branches!! as? ArrayList<Branch>)?.add(branch)
								}
							}
						}
					}
				}
			}
		} catch (e: Throwable) {
			e.printStackTrace()
		}
	}

	/**
	 * Inside every slug folder in all roots, deletes each subdirectory, then deletes the slug
	 * folder if nothing is left. Files at slug level, such as the JSON files and archives, are
	 * kept, so such a folder stays. All work runs on the calling thread.
	 */
	fun cleanEmptyDirs() {
		val cacheDirs = this.getCacheDirs() ?: return
		for (cacheDir in cacheDirs) {
			for (dir in cacheDir.listFiles() ?: continue) {
				if (!dir.isDirectory) continue

				dir.listFiles()?.forEach { childDir ->
					if (childDir.isDirectory) {
						childDir.deleteRecursively()
					}
				}

				val dirs = dir.listFiles()
				if (dirs.isNullOrEmpty()) {
					dir.delete()
				}
			}
		}
	}

	/**
	 * Same clean-up as cleanEmptyDirs, limited to one slug's folder in each root.
	 */
	fun removeMediaDirs(slug: String) {
		val cacheDirs = this.getCacheDirs() ?: return
		for (cacheDir in cacheDirs) {
			val dir = File(cacheDir, slug)
			if (!dir.isDirectory) continue

			dir.listFiles()?.forEach { childDir ->
				if (childDir.isDirectory) {
					childDir.deleteRecursively()
				}
			}

			val dirs = dir.listFiles()
			if (dirs.isNullOrEmpty()) {
				dir.delete()
			}
		}
	}
}
