package app.download2

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream

/**
 * Writes a page's bytes to its temp file, after the bytes already there when [append] is set (a
 * resumed download). [descriptor] lets the caller sync what was flushed to the disk.
 */
class DownloadWriter private constructor(private val stream: FileOutputStream) : BufferedOutputStream(stream) {

    constructor(file: File, append: Boolean) : this(FileOutputStream(file, append))

    val descriptor: FileDescriptor
        get() = stream.fd
}
