package app.model2

import app.ui.presenter.MediaViewCallbacks
import app.ui.actions2.ActionClickListener
import app.ui.binding.ChipGroupBinding
import app.util4.ViewUtils
import kotlin.jvm.internal.Lambda

/**
 * Binds either a franchise chip row (kind 0) or a person row with names, role, more-count and
 * avatars (any other kind).
 */
class PersonsBinder(
    val holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>,
    val callback: MediaViewCallbacks,
    val kind: Int
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val s = holder.binding as ChipGroupBinding
                // Chips are created only while the group is empty, so binding the same holder
                // again does not add a second set.
                if (s.chipGroup.childCount <= 0) {
                    s.chipGroup.setChips(
                        ArrayList((holder.item as FranchisesItem).franchises.map { person ->
                            ViewUtils.createChip(
                                holder.context,
                                person.name,
                                s.chipGroup,
                                null,
                                null,
                                ActionClickListener(callback, 11, person)
                            )
                        })
                    )
                }
            }

            // Kind 1 (a people row: names, role, avatars) waits in PersonsBinderPending.kt on ImageLoader,
            // CallbackClickSpan and the shape builder h3, which exist in no file.
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
