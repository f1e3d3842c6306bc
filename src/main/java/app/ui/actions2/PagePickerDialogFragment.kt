/*
 * Bottom sheet for choosing a page with a NumberPicker that runs from 1 to the totalPage argument
 * and starts at currentPage. createBinding inflates the layout and checks its required children,
 * and onViewInflated reads the arguments and wires the bound views. The host context becomes
 * listener only when it implements PagePickerListener.
 */
package app.ui.actions2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.ui.binding.PagePickerBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.shawnlin.numberpicker.NumberPicker
import np.NPFog
import ru.zenvavo.R
import ui.base.BaseBottomSheetFragment

class PagePickerDialogFragment : BaseBottomSheetFragment<PagePickerBinding>() {

    /**
     * setStyle has to run before the dialog is created, and calling it in the constructor
     * guarantees that.
     */
    init {
        setStyle(STYLE_NORMAL, R.style.Theme_LibApp_BottomSheet_Menu)
    }

    override val isFitToContents: Boolean
        get() = true

    override val collapsedState: Int
        get() = BottomSheetBehavior.STATE_EXPANDED

    override val isWrapHeight: Boolean
        get() = true

    var listener: PagePickerListener? = null

    override fun createBinding(inflater: LayoutInflater, root: ViewGroup?): PagePickerBinding {
        val view = inflater.inflate(NPFog.d(2071641897), root, false)
        // id always holds the view currently being looked up, so when a lookup returns null the
        // exception names that view's resource.
        var id = 2131361944
        val button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361944)
        if (button != null) {
            id = 2131361950
            val button1 = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361950)
            if (button1 != null) {
                id = 2131362412
                val layout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362412)
                if (layout != null) {
                    id = 2131362472
                    // This child and the TextView below are only checked for presence and are not
                    // passed to PagePickerBinding.
                    if ((androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362472)) != null) {
                        id = 2131362627
                        val picker = androidx.viewbinding.ViewBindings.findChildViewById<NumberPicker>(view, 2131362627)
                        if (picker != null) {
                            id = 2131362848
                            if ((androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362848)) != null) {
                                return PagePickerBinding(view as NestedScrollView, button, button1, layout, picker)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(inflater: LayoutInflater, root: ViewGroup?, savedInstanceState: Bundle?) = binding.run {
        // requireArguments throws if no arguments bundle was set, and a missing key reads as 0.
        val totalPage = requireArguments().getInt("totalPage")
        val currentPage = requireArguments().getInt("currentPage")
        layout.setOnClickListener(PickerClickListener(this@PagePickerDialogFragment, 0))
        button1.setOnClickListener(PickerClickListener(this@PagePickerDialogFragment, 1))
        picker.apply {
            maxValue = totalPage
            minValue = 1
            this.value = currentPage
        }
        // Unlike the other two controls, this handler also receives the binding, which includes
        // the picker.
        button.setOnClickListener(ActionClickListener(this@PagePickerDialogFragment, 2, this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The ClassCastException is caught, so a host that does not implement PagePickerListener
        // leaves listener at its current value.
        try {
            listener = context as PagePickerListener
        } catch (e: ClassCastException) {
        }
    }

}
