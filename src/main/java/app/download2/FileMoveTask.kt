package app.download2

import java.io.File

/**
 * Копирует [source] в [target]. В режиме 0 возвращает [target];
 * в остальных режимах после копирования удаляет [source] и при ошибке возвращает [Unit].
 */
class FileMoveTask(
    val source: File,
    val target: File,
    val mode: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (this.mode) {
            0 -> {
                // Mode 0 keeps the source and lets copy errors reach the caller.
                this.source.copyTo(this.target, true)
                return this.target
            }
            else -> {
                var copied = false
                try {
                    // Copy errors are printed and turned into Unit, so callers tell failure by the
                    // result type.
                    return try {
                        this.source.copyTo(this.target, true)
                        copied = true
                        this.target
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Unit
                    }
                } finally {
                    // Removes the source only once the copy succeeded.
                    if (copied) {
                        this.source.delete()
                    }
                }
            }
        }
    }
}
