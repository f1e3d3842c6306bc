/*
 * A Runnable that starts the wrapped animated vector drawable when run, whatever value kind holds.
 */
package app.reader.settings

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class AnimationStarter(
    val drawable: AnimatedVectorDrawableCompat,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> drawable.start()
            else -> drawable.start()
        }
    }
}
