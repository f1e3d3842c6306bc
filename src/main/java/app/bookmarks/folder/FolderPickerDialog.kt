/*
 * Builds a dialog for one folder. It inflates a layout, looks up nine required views and wraps
 * them in SettingsFormBinding. It then wires buttons, a radio group and texts to listener objects
 * that receive this dialog, the folder and the binding. The folder comes from the "folder"
 * argument. selectedFolder is taken from the parent fragment's folder list, but only when the
 * parent is a FolderActionListener. A missing view stops the build with a NullPointerException
 * naming that view's resource.
 */
package app.bookmarks.folder

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.session.a_2
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import app.activity.UiActionRunnable
import app.helpers.ThemeColors
import app.ui.binding.SettingsFormBinding
import com.google.android.material.button.MaterialButton
import androidx.lifecycle.MutableLiveData
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import np.NPFog
import ru.zenvavo.client.model.media.Folder
import app.util4.ViewUtils

class FolderPickerDialog : DialogFragment() {
    /**
     * Set in onCreateDialog only after every view is found. Reading it before then throws.
     */
    lateinit var binding: SettingsFormBinding
    /**
     * The host's folder with id 1, or null. It is also shown as the title.
     */
    var selectedFolder: Folder? = null
    /**
     * Read only by the null check in onCreateDialog, which dismisses the dialog when it is null.
     */
    var browser: BookmarkFoldersFragment? = null

    /**
     * Looks up the views one after another. Each success moves missingId on to the next lookup, so
     * the exception names the first view that is absent.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (browser == null) {
            // Execution continues after dismiss(), so the dialog below is still built and the
            // arguments must still hold a folder.
            dismiss()
        }
        val view = layoutInflater.inflate(NPFog.d(2071641662), null, false)
        // Id of the view that is looked up last; reported if it is missing
        var missingId = 2131361950
        val firstButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361950)
        if (firstButton != null) {
            missingId = 2131361972
            val secondButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361972)
            if (secondButton != null) {
                missingId = 2131361980
                val thirdButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361980)
                if (thirdButton != null) {
                    missingId = 2131362268
                    val firstLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362268)
                    if (firstLayout != null) {
                        missingId = 2131362412
                        val secondLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362412)
                        if (secondLayout != null) {
                            missingId = 2131362680
                            val radioGroup = androidx.viewbinding.ViewBindings.findChildViewById<RadioGroup>(view, 2131362680)
                            if (radioGroup != null) {
                                missingId = 2131362848
                                val subtitleText = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362848)
                                if (subtitleText != null) {
                                    missingId = 2131362914
                                    val firstText = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362914)
                                    if (firstText != null) {
                                        missingId = 2131362915
                                        val secondText = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362915)
                                        if (secondText != null) {
                                            // The root is cast to NestedScrollView, so a different
                                            // root type throws ClassCastException.
                                            binding = SettingsFormBinding(view as NestedScrollView, firstButton, secondButton, thirdButton,
                                                firstLayout, secondLayout, radioGroup, firstText, secondText)
                                            val parcelable = ViewUtils.getParcelableCompat(requireArguments(), "folder", Folder::class.java) as Parcelable?
                                            val selected = parcelable!! as Folder
                                            val parent = parentFragment
                                            // The parent must implement FolderActionListener.
                                            // Otherwise the host, the folder list and
                                            // selectedFolder are all null.
                                            val host = if (parent is FolderActionListener) parent else null
                                            val folderList = host?.getFolders()
                                            // With no host this stays null. With a host, first
                                            // with id 1, or null if no folder has id 1.
                                            selectedFolder = if (folderList != null) folderList.firstOrNull { it.id == 1 } else null
                                            // Starts false. The same instance is handed to both
                                            // a_2.K and ActionClickListener.
                                            val chosen = MutableLiveData(false)
                                            // Resolves a theme color from an attribute and sets
                                            // its alpha to 20 of 255. The result becomes the
                                            // action button's background tint.
                                            val tintAction = ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130969727)).withAlpha(20)
                                            val cancelButton = binding.secondaryButton as MaterialButton
                                            // The three DismissClickListener instances differ only
                                            // by their codes 0, 1 and 2.
                                            cancelButton.setOnClickListener(DismissClickListener(this, 0))
                                            val saveButton = binding.contentView as LinearLayout
                                            saveButton.setOnClickListener(DismissClickListener(this, 1))
                                            val confirmButton = binding.confirmButton
                                            confirmButton.setOnClickListener(DismissClickListener(this, 2))
                                            val cb = binding.actionButton as MaterialButton
                                            cb.setBackgroundTintList(tintAction)
                                            a_2.a(cb, 0.96f, 0.85f, false, 4)
                                            a_2.a(confirmButton, 0.96f, 0.85f, false, 4)
                                            a_2.K(cb, chosen, this, null, false, true, false, UiActionRunnable(3, this), 44)
                                            // This listener gets the folder from the arguments,
                                            // not selectedFolder.
                                            cb.setOnClickListener(ActionClickListener(this, selected, binding, chosen, 0))
                                            binding.extraView.setOnClickListener(ClickHandler(selected, this, binding, 0))
                                            // Formats a string resource with the argument folder's
                                            // name.
                                            subtitleText.setText(getString(2131952550, selected.name))
                                            // A null selectedFolder leaves the title empty.
                                            binding.titleText.setText(selectedFolder?.name)
                                            val detailsGroup = binding.detailsView as RadioGroup
                                            // The group's first child must be a RadioButton, or
                                            // the cast throws.
                                            val radioButton = detailsGroup.getChildAt(0) as RadioButton
                                            // Checked before the listener is attached, so this
                                            // first check does not reach RadioChangeListener.
                                            radioButton.isChecked = true
                                            detailsGroup.setOnCheckedChangeListener(RadioChangeListener(0, binding))
                                            val builder = MaterialAlertDialogBuilder(requireContext(), 2132017907)
                                            builder.setView(binding.root as NestedScrollView)
                                            return builder.create()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds that lookup's id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
