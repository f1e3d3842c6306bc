/*
 * Sets fixed margins for the reason selector that ReasonCollector builds: negative top and bottom
 * margins, and positive start and end margins.
 */
package app.dialog2

import android.support.v4.media.session.a_2
import android.view.ViewGroup

object MarginAdjuster : Function1<ViewGroup.MarginLayoutParams, Unit> {
    override fun invoke(params: ViewGroup.MarginLayoutParams) {
        params.topMargin = -a_2.u(8)
        params.bottomMargin = -a_2.u(8)
        params.setMarginStart(a_2.u(20))
        params.setMarginEnd(a_2.u(20))
    }
}
