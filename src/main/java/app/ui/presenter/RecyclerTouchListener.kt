package app.ui.presenter

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.p0_2
import app.reader.branches.ChapterTouchResolver
import app.security.asn1.DerAdapter
import java.lang.reflect.Method

/**
 * Item touch listener with two behaviours: kind 0 resets the fragment's pending touch state on a
 * down event, kind 1 inspects pointer drags over items and hands every event on to a delegate listener.
 */
class RecyclerTouchListener : p0_2 {
    val kind: Int
    val owner: Any?
    val partner: Any?

    constructor(resolver: ChapterTouchResolver?, dragListener: d7.a_2?, delegate: y0.b_2?) {
        kind = 1
        // Both resolver and dragListener are checked here, but only the resolver is kept.
        require(resolver != null)
        require(dragListener != null)
        owner = resolver
        // A null delegate is replaced, so partner is never null for kind 1.
        partner = delegate ?: y0.f()
    }

    constructor(fragment: MediaPreviewFragment, binding: DerAdapter) {
        kind = 0
        owner = fragment
        partner = binding
    }

    /**
     * Kind 0 always returns false, so it never intercepts the gesture.
     */
    override fun b(view: RecyclerView, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val binding = partner as DerAdapter
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val fragment = owner as MediaPreviewFragment
                    if (fragment.pendingReset != null) {
                        try {
                            // This stops the parent from taking over the gesture that has just
                            // started.
                            binding.recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                            val method = fragment.recyclerMethod as Method?
                            method?.invoke(binding.recyclerView)
                        } catch (e: Exception) {
                            // Reflection failures are printed and swallowed, so the touch
                            // continues normally.
                            e.printStackTrace()
                        }
                        // The pending state is cleared even on failure, so each pending reset runs
                        // at most once.
                        fragment.pendingReset = null
                    }
                }
                return false
            }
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
        }
    }

    override fun c(view: RecyclerView, event: MotionEvent) {
        when (kind) {
            // Kind 0 never intercepts, so it receives no touch events to handle.
            0 -> return
            else -> (partner as p0_2).c(view, event)
        }
    }

    override fun e(disallow: Boolean) {
        when (kind) {
            0 -> {}
            else -> (partner as p0_2).e(disallow)
        }
    }
}
