/*
 * Copies the four values of a platform BackEvent through BackEventHelper into read-only fields
 * when constructed, so they can be kept after the event and printed with toString.
 */
package cydeno

import android.window.BackEvent

class BackEventCompat {
    val progress: Float
    val swipeEdge: Int
    val touchX: Float
    val touchY: Float

    constructor(backEvent: BackEvent) {
        val backEventHelper = BackEventHelper
        this.touchX = backEventHelper.touchX(backEvent)
        this.touchY = backEventHelper.touchY(backEvent)
        this.progress = backEventHelper.progress(backEvent)
        this.swipeEdge = backEventHelper.swipeEdge(backEvent)
    }

    override fun toString(): String {
        return "BackEventCompat{touchX=" + touchX + ", touchY=" + touchY + ", progress=" + progress + ", swipeEdge=" + this.swipeEdge + '}'
    }
}
