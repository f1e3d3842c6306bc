/*
 * Bottom sheet that turns the sections parcelled in its arguments into ControlsSectionView rows
 * and reports the user's pick to its parent fragment. The arguments "tagType", "title" and "items"
 * are read lazily on first use. A pick in any section calls onControlsSheetResult with the tag,
 * that section's position in the list and the picked radio's tag, then dismisses the sheet. The
 * title row's action view reports the same tag with a null position and Unit instead.
 */
package app.ui.actions2

import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import app.ui.binding.ControlsSheetBinding
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ui.base.BaseBottomSheetFragment

class ControlsSectionFragment : BaseBottomSheetFragment<ControlsSheetBinding>() {

    override val isFitToContents: Boolean
        get() = true

    override val collapsedState: Int
        get() = 3

    override val isWrapHeight: Boolean
        get() = true

    init {
        setStyle(STYLE_NORMAL, 2132017905)
    }

    /**
     * Null when the parent fragment does not implement ControlsSheetListener; picks then only
     * dismiss the sheet.
     */
    val sheetListener by lazy {
        requireParentFragment() as? ControlsSheetListener
    }

    val tagType by lazy {
        requireArguments().getString("tagType")
    }

    val title by lazy {
        requireArguments().getString("title")
    }

    val items by lazy {
        val bundle = requireArguments()
        // On API 34 and later the typed BundleCompat lookup is used, and older releases fall back
        // to the untyped getter.
        if (Build.VERSION.SDK_INT >= 34) BundleCompat.getParcelableArrayList(bundle, "items", ControlsSection::class.java)
        else bundle.getParcelableArrayList<ControlsSection>("items")
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ControlsSheetBinding {
        return ControlsSheetBinding.inflate(inflater, container)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val binding = binding!!
        val linearLayout = binding.linearLayout

        // Without a title the list gets a_2.u(6) above and below; with a title both are 0.
        val paddingTop = if (title != null) 0 else a_2.u(6)
        val paddingBottom = if (title != null) 0 else a_2.u(6)
        linearLayout.setPadding(linearLayout.paddingLeft, paddingTop, linearLayout.paddingRight, paddingBottom)

        binding.actionView.setOnClickListener {

            sheetListener?.onControlsSheetResult(tagType, null, Unit)
            dismiss()
        }

        binding.actionView.isVisible = title != null
        binding.titleView.text = title

        items?.forEachIndexed { index, item ->
            val controlsSectionView = ControlsSectionView(requireContext())
            // titleRes is handed to setCurrentItem, which stores it as the position of the row to
            // pre-check.
            item.titleRes?.let(controlsSectionView::setCurrentItem)
            controlsSectionView.onSelectedListener = {
                val value = (it as? RadioButton)?.tag

                sheetListener?.onControlsSheetResult(tagType, index, value)
                dismiss()
            }
            item.items?.let { controlsSectionView.setItems(it) }
            controlsSectionView.setHeaderEnabled(item.expanded)
            controlsSectionView.itemHeight = a_2.u(36)
            controlsSectionView.title = item.title
            item.iconRes?.let { controlsSectionView.controlsPaddingTop = it }
            item.subtitleRes?.let { controlsSectionView.controlsPaddingBottom = it }
            // Runs after every setting above because it reads them while building the rows, and it
            // attaches the section's content.
            controlsSectionView.populateItems()
            linearLayout.addView(controlsSectionView)
        }
    }
}
