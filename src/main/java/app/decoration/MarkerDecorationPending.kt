package app.decoration

import android.graphics.Canvas
import overlay.DecorationOverlay

// Cases of MarkerDecoration that wait for overlay.DecorationOverlay to compile; they go back when
// their callers come in. The constructor goes back into the class, the case into onDrawOver.

//	constructor(overlay: DecorationOverlay) : this(kind = 1, data = overlay)

internal fun MarkerDecoration.onDrawOverPending(canvas: Canvas) {
		when(kind) {
			else -> (data as DecorationOverlay).overlay.draw(canvas)
		}
}
