package app.ui.presenter

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.p0_2
import app.reader.branches.ChapterTouchResolver

// Moved out of RecyclerTouchListener.kt word for word: kind 1, the chapter list's drag selection,
// with its constructor. It takes recyclerview-selection's classes under short names (d7.a_2, y0.b_2,
// y0.f: the library is not served) and ChapterTouchResolver (out), and nothing in the build
// creates it. Each part goes back into RecyclerTouchListener with its caller; this file stays out
// of the build.

    constructor(resolver: ChapterTouchResolver?, dragListener: d7.a_2?, delegate: y0.b_2?) {
        kind = 1
        // Both resolver and dragListener are checked here, but only the resolver is kept.
        require(resolver != null)
        require(dragListener != null)
        owner = resolver
        // A null delegate is replaced, so partner is never null for kind 1.
        partner = delegate ?: y0.f()
    }

    // b (onInterceptTouchEvent)
            else -> {
                if (n7.l_2.q(event, 1) && event.actionMasked == MotionEvent.ACTION_MOVE) {
                    val resolver = owner as ChapterTouchResolver
                    val target = resolver.resolve(event)
                    if ((target?.position ?: -1) != -1) {
                        // The item under the pointer must resolve again here
                        resolver.resolve(event)!!
                    }
                }
                // For kind 1, interception is decided entirely by the delegate.
                return (partner as p0_2).b(view, event)
            }

    // c (onTouchEvent)
            else -> (partner as p0_2).c(view, event)

    // e (onRequestDisallowInterceptTouchEvent)
            else -> (partner as p0_2).e(disallow)
