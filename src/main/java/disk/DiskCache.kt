package disk

import java.io.File

/** A cache kept as files under [directory]: the bytes it takes, and emptying it. */
class DiskCache(val directory: File) {

    fun size(): Long = directory.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    fun clear() {
        directory.listFiles()?.forEach { it.deleteRecursively() }
    }
}
