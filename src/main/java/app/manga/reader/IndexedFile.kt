/*
 * Pairs a file with an integer page index.
 */
package app.manga.reader

import java.io.File

class IndexedFile(
    val file: File,
    val pageIndex: Int
)
