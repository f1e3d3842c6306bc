/*
 * Runs one of several callbacks, chosen by tag, and reads its six captured slots as a different
 * type for each tag. Tags 12 and 14 receive the popup being shown and install a tag-11 or tag-13
 * BindingAction as the section view's selection listener. That listener later writes the chosen
 * value into a shared Ref, refreshes the fragment's mode or storage text and dismisses the popup.
 * Every other tag binds a DelegateViewHolder's filter bar row.
 */
package app.bindings

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.archive.ui.ArchiveOptionsFragment
import app.core2.AppPreferences
import app.dispatch.DispatchRunnable
import app.ui.presenter.MediaViewCallbacks
import app.model2.ValuesItem
import app.model2.FilterChipClickListener
import app.reader2.ImageServer
import app.ui.actions2.ControlsSectionView
import app.ui.binding.TwoPanelBinding as FilterBarBinding
import app.ui.binding.ItemSwitchBinding
import delegates.DelegateViewHolder
import androidx.lifecycle.LifecycleOwner as GuideHost
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import ru.zenvavo.ui.widgets.controls.MenuItem

// The meaning of the captured values depends on the tag
class BindingAction(
    val x0: Any?,
    val y0: Any?,
    val width: Any?,
    val height: Any?,
    val index: Any?,
    val tag: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    /**
     * Puts selected in x0 and popup in y0, the slots tag 11 reads; tag 12 relies on this swap when
     * it builds its listener.
     */
    constructor(
        popup: Any?,
        selected: Ref.ObjectRef<*>,
        binding: ItemSwitchBinding,
        fragment: ArchiveOptionsFragment,
        items: ArrayList<*>,
        tag: Int
    ) : this(selected, popup, binding, fragment, items, tag)

    /**
     * Puts ref in x0 and holder in y0, the slots the row-binding branch reads.
     */
    constructor(
        holder: DelegateViewHolder,
        second: Any?,
        ref: Ref.ObjectRef<*>,
        third: Any?,
        fourth: Any?,
        tag: Int
    ) : this(ref, holder, second, third, fourth, tag)

    override fun invoke(value: Any?) {
        when (tag) {
            // 1, a page row's comments (the pager's ChapterEndBlock): moved word for word to app/chapter/ui/ChapterEndBlock.kt
            // 0, 2 to 10 and 15, the DivKit tags, wait in BindingActionDivKit.kt (DivKit is in no file and no job calls it).
            11 -> {
                // value is an ordinal into ImageServer.values(), so 0 picks the first entry's
                // label; an index out of range throws.
                val label = ImageServer.values()[(value as Number).toInt()].label
                val selected = x0 as Ref.ObjectRef<String>
                selected.element = label
                ArchiveOptionsFragment.updateModeText(
                    width as ItemSwitchBinding,
                    selected,
                    height as ArchiveOptionsFragment,
                    index as ArrayList<MenuItem>
                )
                (y0 as PopupWindow).dismiss()
            }
            12 -> {
                val window = value as PopupWindow
                // The listener shares this action's Ref, binding, fragment and items, so a later
                // selection updates the same state.
                val listener = BindingAction(
                    window,
                    x0 as Ref.ObjectRef<*>,
                    width as ItemSwitchBinding,
                    height as ArchiveOptionsFragment,
                    index as ArrayList<*>,
                    11
                )
                (y0 as ControlsSectionView).onSelectedListener = listener
            }
            13 -> {
                val selectedIndex = x0 as Ref.IntRef
                selectedIndex.element = (value as Number).toInt()
                ArchiveOptionsFragment.updateStorageText(
                    width as ItemSwitchBinding,
                    selectedIndex,
                    height as File,
                    index as ArchiveOptionsFragment
                )
                (y0 as PopupWindow).dismiss()
            }
            14 -> {
                val window = value as PopupWindow
                // Here y0 holds the IntRef and x0 the section view, the reverse of tag 12; the
                // primary constructor stores the IntRef in x0 and the window in y0, where tag 13
                // reads them.
                val listener = BindingAction(
                    y0 as Ref.IntRef,
                    window,
                    width as ItemSwitchBinding,
                    height as File,
                    index as ArchiveOptionsFragment,
                    13
                )
                (x0 as ControlsSectionView).onSelectedListener = listener
            } else -> {
                val holder = y0 as DelegateViewHolder
                val binding = holder.binding as FilterBarBinding
                val item = holder.item as ValuesItem
                val filter = item.filters.firstOrNull()
                // Only a row whose first filter has type status can show the guide; a row with no
                // filters skips this check.
                if (filter?.type == "status") {
                    val preferences = width as AppPreferences
                    // The search guide is shown only once
                    if ((preferences.preferenceStore.getInt("guide_preview_filter_search", 0).get() as Number).toInt() <= 0) {
                        // The guide is posted to run after this bind returns, and the flag is set
                        // at once so a second bind before then posts nothing more.
                        binding.root.post(DispatchRunnable(holder, height as GuideHost, binding, 16))
                        preferences.preferenceStore.getInt("guide_preview_filter_search", 0).set(1)
                    }
                }
                // Plain rows reset the minimum width to 0 because a reused holder may still carry
                // a highlighted row's value.
                binding.label.minWidth = if (item.highlighted) android.support.v4.media.session.a_2.u(28) else 0
                val highlighted = item.highlighted
                val extraView = x0 as Ref.ObjectRef<View?>
                val context = holder.context
                val root = binding.rootView
                val title = binding.label
                if (highlighted) {
                    title.setBackgroundResource(2131231154)
                    val view = View(context)
                    val viewWidth = android.support.v4.media.session.a_2.u(56)
                    val viewHeight = android.support.v4.media.session.a_2.u(19)
                    view.layoutParams = ViewGroup.LayoutParams(viewWidth, viewHeight)
                    view.setBackgroundResource(2131231154)
                    // extraView holds the view added by this holder's previous bind, so that view
                    // is removed before the new one is added and repeated binds never stack extra
                    // views.
                    root.removeView(extraView.element)
                    extraView.element = view
                    root.addView(view)
                } else {
                    title.background = null
                    root.removeView(extraView.element)
                    extraView.element = null
                }
                title.text = item.title
                val container = binding.secondaryLayout
                // Chips are built only into an empty container, so rebinding a holder that already
                // has chips adds none.
                if (container.childCount <= 0 && item.filters.isNotEmpty()) {
                    item.filters.forEachIndexed { position, filterItem ->
                        val view = TextView(context)
                        view.textSize = 14.0f
                        view.text = filterItem.title
                        // Only chips with a nonempty value are styled and clickable; chips with an
                        // empty value stay plain text.
                        if (filterItem.value.length > 0) {
                            android.support.v4.media.session.a_2.a(view, 0.97f, 0.78f, false, 4)
                            view.setOnClickListener(FilterChipClickListener(index as MediaViewCallbacks, filterItem, 1))
                        }
                        val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Only chips after the first get a start margin, so the first chip sits
                        // flush with the container's start.
                        if (position > 0) {
                            params.marginStart = android.support.v4.media.session.a_2.u(8)
                        }
                        container.addView(view, params)
                    }
                }
            }
        }
    }
}
