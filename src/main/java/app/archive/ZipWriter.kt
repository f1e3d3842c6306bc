package app.archive

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Writes a zip archive into [tempFile]; the caller finishes and closes [output] and renames the
 * file once every entry is in.
 */
class ZipWriter(val tempFile: File) {
    val output: ZipOutputStream = ZipOutputStream(FileOutputStream(tempFile))

    /** Adds [file] as [name]; a folder adds its children below "name/". */
    fun addEntry(out: ZipOutputStream, file: File, name: String) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { addEntry(out, it, "$name/${it.name}") }
            return
        }
        out.putNextEntry(ZipEntry(name))
        file.inputStream().use { it.copyTo(out) }
        out.closeEntry()
    }
}
