package app.model2

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A recycler view item touch listener, that checks if there is a horizontal swipe to keep the
 * parent from intercepting the event
 */
class SwipeInterceptListener(
    private val allowReverse: Boolean
) : RecyclerView.OnItemTouchListener {

    /** On touch end listener */
    var onTouchEnd: ((view: RecyclerView) -> Unit)? = null

    /** Is scrolling flag */
    private var isDragging = false

    /** Start touch position (x) */
    private var startX = 0F

    /**
     * Never consumes the event, since it always returns false. It only changes whether the parent
     * may intercept. Any exception thrown inside is swallowed by runCatching.
     */
    override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
        runCatching {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    startX = event.x
                    event.y
                    isDragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Check is user scrolling left/right
                    val isLeft = event.x < startX
                    // A leftward move needs content further right. A rightward move is allowed
                    // outright unless allowReverse is set, in which case content must be able to
                    // scroll back left.
                    val isAllowed = isLeft && view.canScrollHorizontally(1)
                            || !isLeft && (!allowReverse || view.canScrollHorizontally(-1))

                    // Check user drag in horizontal axe, not vertical
                    var isNotVertical = true
                    // With no batched history the move counts as horizontal. Otherwise only the
                    // oldest sample of this event is compared.
                    if (event.historySize > 0) {
                        isNotVertical = Math.abs(event.x - event.getHistoricalX(0)) >
                                Math.abs(event.y - event.getHistoricalY(0))
                    }

                    isDragging = !isNotVertical
                    if (!isNotVertical) {
                        view.stopScroll()
                        return@runCatching
                    }

                    // The parent is blocked only for a horizontal move the list can follow;
                    // otherwise it may take the gesture.
                    view.parent.requestDisallowInterceptTouchEvent(isNotVertical && isAllowed)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_POINTER_UP -> {
                    if (isDragging) {
                        view.stopScroll()
                    }
                    // Reset so that the next gesture measures from its own down position.
                    startX = 0F
                    onTouchEnd?.invoke(view)
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

}
