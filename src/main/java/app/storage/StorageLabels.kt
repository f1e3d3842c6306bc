package app.storage

import java.io.File

/** Short names of the storages a download can sit on. */
object StorageLabels {

    /**
     * The volume of [path] as the system mounts it under /storage (the card's id, e.g. "1A2B-3C4D"
     * for /storage/1A2B-3C4D/Android/data/...); a path outside /storage is named by its last
     * folder.
     */
    fun of(path: String): String {
        val parts = path.split(File.separatorChar).filter { it.isNotEmpty() }
        return if (parts.size > 1 && parts[0] == "storage") parts[1] else File(path).name
    }
}
