package app.ui.presenter

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerListBinding
import java.lang.reflect.Method

/**
 * Item touch listener with two behaviours: kind 0 resets the fragment's pending touch state on a
 * down event, kind 1 inspects pointer drags over items and hands every event on to a delegate
 * listener. Kind 1 waits in RecyclerTouchListenerPending.kt (recyclerview-selection is not served).
 */
class RecyclerTouchListener : RecyclerView.OnItemTouchListener {
    val kind: Int
    val owner: Any?
    val partner: Any?

    constructor(fragment: MediaPreviewFragment, binding: RecyclerListBinding) {
        kind = 0
        owner = fragment
        partner = binding
    }

    /**
     * Kind 0 always returns false, so it never intercepts the gesture.
     */
    override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val binding = partner as RecyclerListBinding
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
            else -> throw IllegalStateException("kind $kind")
        }
    }

    override fun onTouchEvent(view: RecyclerView, event: MotionEvent) {
        when (kind) {
            // Kind 0 never intercepts, so it receives no touch events to handle.
            0 -> return
            else -> throw IllegalStateException("kind $kind")
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
        when (kind) {
            0 -> {}
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
