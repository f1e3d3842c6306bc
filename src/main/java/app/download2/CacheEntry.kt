/*
 * Holds an optional file, a string and a growable list of chunks.
 */
package app.download2

import java.io.File
import java.util.ArrayList

class CacheEntry(
    val file: File?,
    val data: String,
) {
    val chunks: ArrayList<String> = ArrayList<String>()
}
