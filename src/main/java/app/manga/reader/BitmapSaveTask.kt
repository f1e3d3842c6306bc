/*
 * When invoked as a function, runs one file job chosen by taskType: 0 re-encodes a decodable image
 * in place as PNG, 1, 2 and 4 delete recursively, 3 measures a directory, and any other value
 * reads the file as text.
 */
package app.manga.reader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.util4.ViewUtils
import java.io.File
import java.io.FileOutputStream

class BitmapSaveTask(
    val file: File,
    val taskType: Int
) : () -> Any?{
    override fun invoke(): Any {
        when (taskType) {
            0 -> {
                // A file that cannot be decoded yields false and is left unchanged; the bitmap is
                // recycled even if writing fails.
                val bitmap = BitmapFactory.decodeFile(file.getAbsolutePath())
                    ?: return false
                return try {
                    FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                } finally {
                    bitmap.recycle()
                }
            }
            1 -> {
                return file.deleteRecursively()
            }
            2 -> {
                return file.deleteRecursively()
            }
            3 -> {
                return ViewUtils.computeDirectorySize(file)
            }
            4 -> {
                return file.deleteRecursively()
            }
            else -> {
                return file.readText()
            }
        }
    }
}
