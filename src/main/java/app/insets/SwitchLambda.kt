/*
 * Several one-argument callbacks share this class, and the caseIndex fixed at construction picks
 * which branch invoke runs. Each branch reads receiver, captured and payload as different types.
 * Branch 2 attaches index-based selection listeners to two section views. Branch 0 handles a menu
 * choice on a user profile. The remaining branches run one of two no-argument functions and then
 * close a popup.
 */
package app.insets

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.people.PopupSelectionListener
import app.people.SearchableListFragment
import app.ui.actions2.ControlsSectionView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import ru.zenvavo.R
import ru.zenvavo.client.model.user.LibUserExtended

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
     * Each branch casts p1 and the stored values to the types it expects, so a mismatch throws
     * ClassCastException only when the callback runs, not when it is built.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            2 -> {
                val window = p1 as PopupWindow
                val sortMenu = payload as SearchableListFragment<*>
                // The section's listener gets the checked radio button; its place in the group is
                // the index the selection listener takes.
                val fields = PopupSelectionListener(window, sortMenu)
                // Both listeners get the same window and fragment, with the argument order
                // swapped.
                val orders = PopupSelectionListener(sortMenu, window)
                (receiver as ControlsSectionView).onSelectedListener = { view -> fields(((view as View).parent as ViewGroup).indexOfChild(view)) }
                (captured as ControlsSectionView).onSelectedListener = { view -> orders(((view as View).parent as ViewGroup).indexOfChild(view)) }
                return Unit
            }
            // The popup is read from the ObjectRef only at call time, so it can be assigned after
            // this lambda exists. It is closed after any choice, and a null element skips the
            // close.
            0 -> {
                // Only choice 0 acts on the ignore state. Every other index goes straight to
                // closing the popup.
                if ((p1 as Number).toInt() == 0) {
                    val libUserExtended = receiver as LibUserExtended
                    val libUserInGroupIgnore = libUserExtended.ignore
                    val fragment = captured as UserProfileFragment2
                    if (libUserInGroupIgnore != null && libUserInGroupIgnore.isIgnored) {
                        // This throws NullPointerException if an ignored record has no id.
                        val userId = libUserInGroupIgnore.id!!
                        com.bumptech.glide.d_2.c0(
                            fragment.requireActivity(),
                            fragment.getString(R.string.group_ignore_mutual_end_description, libUserExtended.username),
                            R.string.group_ignore_mutual_end_title,
                            2132017912,
                            null,
                            UserActionRunnable(fragment, userId, 2),
                            20
                        )
                    } else {
                        // A null ignore record reaches here too and passes a null status.
                        com.bumptech.glide.d_2.f0(
                            fragment.requireActivity(),
                            libUserInGroupIgnore?.status,
                            ModelStringAction(fragment, libUserExtended.id)
                        )
                    }
                }
                ((payload as Ref.ObjectRef<*>).element as PopupWindow?)?.dismiss()
                return Unit
            }
            // cases 1 and 3-28 (and the constructors of cases 12 and 15): in
            // SwitchLambdaPending.kt until the classes they use compile
            else -> {
                // For example, p1 = 1 runs captured and p1 = 5 runs neither. In both cases the
                // popup is still dismissed.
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
