/*
 * Runs on the main-thread lifecycleScope that onCreateView launches it from, with one instance per
 * flow. Kind 1 writes the fragment's selectedReason and reads its binding, currentLabelLazy and
 * themeWrapperLazy. Position 3 of layoutContent is the slot for the grouped selector: each
 * emission removes the previous selector and may insert a new one there.
 */
package app.dialog2

import android.content.Context
import android.support.v4.media.session.a_2
import android.view.View
import app.bookmarks.folder.ClickHandler
import app.model.ExtensionInfo
import app.media.util.MediaUtils
import app.ui.actions2.ControlsSectionView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.widgets.controls.MenuItem

/**
 * Collects the dialog's flows: kind 0 shows the emitted toast and closes the dialog,
 * any other kind fills the form from the emitted list of reasons.
 */
class ReasonCollector(
    scope: CoroutineScope,
    private val fragment: AuthDialogFragment,
    private val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Throws ClassCastException if the emitted value is not a Toast.
                val toast = value as Toast
                MediaUtils.showToast(fragment.requireActivity(), toast)
                // Every toast closes the dialog.
                fragment.dismiss()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val reasons = value as List<ExtensionInfo>?
                if (!reasons.isNullOrEmpty()) {
                    val binding = fragment.binding
                    // binding is null after onDestroyView, so emissions that arrive after the view is torn
                    // down are dropped.
                    if (binding != null) {
                        val container = binding.layoutContent
                        // Only position 3 is checked, matching the index where the selector is
                        // inserted below, so rebuilding never stacks two selectors.
                        if (container.getChildAt(3) is ControlsSectionView) {
                            container.removeViewAt(3)
                        }
                        // A plain list is shown when no reason belongs to a group
                        val plainList = reasons.all { it.groupId == 0 }
                        val currentLabel = fragment.currentLabelLazy.value as String?
                        val selected = if (currentLabel != null) {
                            // When currentLabel is "b" and the labels are ["a", "b"], "b" is
                            // chosen. When currentLabel matches no label, the first reason is
                            // used.
                            reasons.firstOrNull { it.label == currentLabel } ?: reasons.first()
                        } else {
                            reasons.first()
                        }
                        fragment.selectedReason = selected
                        val layoutFormReason = binding.layoutFormReason
                        layoutFormReason.visibility = if (plainList) View.VISIBLE else View.GONE
                        if (plainList) {
                            // selectedReason was assigned a non-null value just above, so the !!
                            // cannot throw here.
                            binding.textViewReason.text = fragment.selectedReason!!.label
                            fragment.showReason(fragment.selectedReason!!)
                            // Tapping the row is handled by ClickHandler, which receives the full
                            // list and the binding.
                            layoutFormReason.setOnClickListener(ClickHandler(fragment, reasons, binding, 11))
                        } else {
                            val items = reasons.map { MenuItem(it.label) }
                            // Builds the selector on the themed context, so it matches the
                            // dialog's theme.
                            val themeWrapper = fragment.themeWrapperLazy.value as Context
                            val selector = ControlsSectionView(themeWrapper)
                            selector.updateMarginParams(MarginAdjuster)
                            // The item of the reason preselected above is highlighted first.
                            selector.setCurrentItem(reasons.indexOf(selected))
                            selector.onItemSelected = ClickHandler(reasons, 19, fragment)
                            selector.setItems(items)
                            selector.setHeaderEnabled(false)
                            selector.textSize = 14.0f
                            selector.setItemHeight(a_2.u(30))
                            selector.setItemMargin(0)
                            selector.setItemMaxLines(1)
                            selector.isClickable = true
                            selector.isFocusable = true
                            // The selector is built only after all setters have run, then inserted
                            // at index 3, where the next emission will find and replace it.
                            selector.build()
                            container.addView(selector, 3)
                        }
                    }
                }
            }
        }
    }
}
