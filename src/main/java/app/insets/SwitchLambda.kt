package app.insets

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.people.PopupSelectionListener
import app.people.SearchableListFragment
import app.ui.actions2.ControlsSectionView
import kotlin.jvm.internal.Lambda

/**
 * Several single-argument lambda bodies merged into one class; [caseIndex] selects the body.
 */
class SwitchLambda(
    val receiver: Any?,
    val captured: Any?,
    val payload: Any?,
    val caseIndex: Int
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Every case returns Unit. The casts assume the fields were filled for the chosen case; a
     * mismatch fails with ClassCastException when the case runs, not when the object is built.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            2 -> {
                val window = p1 as PopupWindow
                val sortMenu = payload as SearchableListFragment<*>
                // The section's listener gets the checked radio button; its place in the group is
                // the index the selection listener takes.
                val fields = PopupSelectionListener(window, sortMenu)
                val orders = PopupSelectionListener(sortMenu, window)
                (receiver as ControlsSectionView).onSelectedListener = { view -> fields(((view as View).parent as ViewGroup).indexOfChild(view)) }
                (captured as ControlsSectionView).onSelectedListener = { view -> orders(((view as View).parent as ViewGroup).indexOfChild(view)) }
                return Unit
            }
            // cases 0, 1 and 3-28 (and the constructors of cases 12 and 15): in
            // SwitchLambdaPending.kt until the classes they use compile
            else -> {
                // Item 0 runs the receiver and item 1 runs captured. Any other index only
                // dismisses the popup.
                val i = (p1 as Number).toInt()
                if (i == 0) {
                    (receiver as () -> Any?).invoke()
                } else if (i == 1) {
                    (captured as () -> Any?).invoke()
                }
                (payload as PopupWindow).dismiss()
                return Unit
            }
        }
    }
}
