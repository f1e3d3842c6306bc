/*
 * A bottom sheet of collection options. createBinding inflates the layout and checks each required
 * child. onViewInflated then reads the "creating", "containsSpoilers", "interactive" and "adult"
 * arguments, primes the three checkboxes, and shows the create button and its info text only when
 * creating. The listener objects hold this fragment and reach the parent CollectionEditFragment
 * through presenterLazy to store each toggle. The create button saves before it closes the sheet.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import ru.zenvavo.R
import app.ui.binding.SettingsDialogBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import np.NPFog
import ui.base.BaseBottomSheetFragment

class SettingsDialogFragment : BaseBottomSheetFragment<SettingsDialogBinding>() {
    override val isFitToContents: Boolean get() = true

    override val collapsedState: Int get() = 3

    override val isWrapHeight: Boolean get() = true

    /**
     * Views are looked up in a fixed order, so the exception names the first missing one. For
     * example, a layout lacking checkSpoilers fails naming it even if later views are also absent.
     * layoutRedact and textView4 must exist but are not kept in the binding. The root must be a
     * NestedScrollView, or the cast throws.
     */
    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): SettingsDialogBinding {
        val view = inflater.inflate(NPFog.d(2071641894), group, false)
        // id of the view being looked up, reported if it is missing
        var i = R.id.buttonCreate
        val button = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonCreate)
        if (button != null) {
            i = R.id.checkAdult
            val box = ViewBindings.findChildViewById<MaterialCheckBox>(view, R.id.checkAdult)
            if (box != null) {
                i = R.id.checkInteractive
                val box1 = ViewBindings.findChildViewById<MaterialCheckBox>(view, R.id.checkInteractive)
                if (box1 != null) {
                    i = R.id.checkSpoilers
                    val box2 = ViewBindings.findChildViewById<MaterialCheckBox>(view, R.id.checkSpoilers)
                    if (box2 != null) {
                        i = R.id.layoutCancel
                        val layout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutCancel)
                        if (layout != null) {
                            i = R.id.layoutRedact
                            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutRedact) != null) {
                                i = R.id.textView4
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.textView4) != null) {
                                    i = R.id.textViewCreateInfo
                                    val view1 = ViewBindings.findChildViewById<TextView>(view, R.id.textViewCreateInfo)
                                    if (view1 != null) {
                                        return SettingsDialogBinding(
                                            view as NestedScrollView,
                                            button,
                                            box,
                                            box1,
                                            box2,
                                            layout,
                                            view1
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.getResources().getResourceName(i)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewInflated(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?) {
        // requireArguments throws when the fragment was created without arguments. A missing key
        // reads as false, so a bare bundle gives an edit-mode sheet with every box cleared.
        val creating = requireArguments().getBoolean("creating")
        val containsSpoilers = requireArguments().getBoolean("containsSpoilers")
        val interactive = requireArguments().getBoolean("interactive")
        val adult = requireArguments().getBoolean("adult")
        val binding = this.binding!!
        // The boxes are set before any listener is attached, so these initial values never reach
        // the view model. Attaching the listeners first would write the values back as if the user
        // had toggled them.
        binding.checkSpoilers.isChecked = containsSpoilers
        binding.checkInteractive.isChecked = interactive
        binding.checkAdult.isChecked = adult
        android.support.v4.media.session.a_2.a(binding.buttonCreate, 0.97f, 0.0f, false, 6)
        binding.textViewCreateInfo.visibility = if (creating) View.VISIBLE else View.GONE
        binding.buttonCreate.visibility = if (creating) View.VISIBLE else View.GONE
        // The kind passed to each listener selects which view model flag a box writes. The cancel
        // layout uses kind 0 to only dismiss, while the create button uses kind 1 to save and then
        // dismiss.
        binding.layoutCancel.setOnClickListener(DialogClickListener(this, 0))
        binding.checkSpoilers.setOnCheckedChangeListener(DialogCheckedListener(this, 0))
        binding.checkAdult.setOnCheckedChangeListener(DialogCheckedListener(this, 1))
        binding.checkInteractive.setOnCheckedChangeListener(DialogCheckedListener(this, 2))
        binding.buttonCreate.setOnClickListener(DialogClickListener(this, 1))
    }

    /**
     * The parent is resolved on first access and then cached, so a later change of parent is not
     * seen. All the listeners share this one value.
     */
    val presenterLazy = lazy { parentFragment }

    /**
     * This runs at construction, so the sheet style is set before any lifecycle callback.
     */
    init {
        setThemeStyle(R.style.AppTheme_Sheet)
    }
}
