package ui.animation

import android.animation.ValueAnimator
import com.google.android.material.appbar.AppBarLayout
import util.AppBarUtils

// Cases of AppBarAnimationListener that wait for h3 (the app bar's shape drawable) and
// util.AppBarUtils to compile; they go back when their callers come in.
internal fun AppBarAnimationListener.onAnimationUpdatePending(animation: ValueAnimator) {
        when (this.type) {
            0 -> {
                val layout = target as AppBarLayout
                val eleValue = animation.animatedValue as Float
                (extra as h3.h).m(eleValue)
                val foreground = layout.w
                if (foreground is h3.h) {
                    foreground.m(eleValue)
                }

                val listeners = layout.s.iterator()
                if (listeners.hasNext()) {
                    AppBarUtils.requireListener(listeners.next())
                    throw NullPointerException()
                } else {
                    return
                }
            }

        }
}
