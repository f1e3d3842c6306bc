package overlays

import android.graphics.Canvas

/** Draws over a canvas; true when it drew. */
interface CanvasOverlay {
    fun onDraw(canvas: Canvas): Boolean
}
