/*
 * Shows a bottom sheet listing the host's folders as buttons, plus a remove button when a bookmark
 * argument is present. The host listener is the parent fragment, or else the activity. If there is
 * no listener or no folder list, only the auth-required text is shown. Otherwise onViewInflated
 * wires the main button and calls populateFolderButtons, which builds each row with
 * createActionButton. The "bookmark" and "folderId" arguments decide which folder is left out.
 */
package app.bookmarks.folder

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import app.helpers.ThemeColors
import app.insets.ClickDispatcher
import app.insets.DispatchingClickListener
import app.ui.binding.FolderPickerBinding
import app.ui.dispatch.CaseDispatcher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import np.NPFog
import androidx.lifecycle.MutableLiveData
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Bookmark
import ui.base.BaseBottomSheetFragment

class FolderPickerFragment : BaseBottomSheetFragment<FolderPickerBinding>() {

    /**
     * Resolved on first access with a safe cast, so it is null when the host does not implement
     * FolderActionListener.
     */
    val sessionState = lazy { (parentFragment ?: activity) as? FolderActionListener }
    /**
     * requireArguments throws if the fragment has no arguments; the value is null when the
     * "bookmark" key is absent.
     */
    val bookmarkState = lazy { requireArguments().get("bookmark") as Bookmark? }
    var viewModelFactory: CaseDispatcher? = null
    val argumentLazy = lazy(ArgumentLambda(this, 2))
    /**
     * -1 means no folder id was given, and populateFolderButtons then falls back to the bookmark's
     * status.
     */
    val targetFolderId = lazy { requireArguments().getInt("folderId", -1) }
    val enabledState = MutableLiveData(false)

    init {
        // Set in the constructor because a DialogFragment style must be in place before its dialog
        // is created.
        setStyle(STYLE_NORMAL, 2132017905)
    }

    override val isFitToContents: Boolean = true

    override val collapsedState: Int = BottomSheetBehavior.STATE_EXPANDED

    override val isWrapHeight: Boolean = true

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FolderPickerBinding {
        val root = inflater.inflate(NPFog.d(2071641903), container, false)
        // Id of the view currently being looked up, reported if it is missing
        var missingId = R.id.button
        // Each lookup runs only if the previous one succeeded, and missingId is advanced first, so
        // the exception below names the first required view that is absent.
        val button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, R.id.button)
        if (button != null) {
            missingId = R.id.edittext_check
            val editText = androidx.viewbinding.ViewBindings.findChildViewById<EditText>(root, R.id.edittext_check)
            if (editText != null) {
                missingId = R.id.framelayout_create
                val frameLayout = androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(root, R.id.framelayout_create)
                if (frameLayout != null) {
                    missingId = R.id.linearlayout_button_container
                    val linearLayout =
                        androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearlayout_button_container)
                    if (linearLayout != null) {
                        missingId = R.id.linearlayout_create_container
                        val linearLayout2 =
                            androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearlayout_create_container)
                        if (linearLayout2 != null) {
                            missingId = R.id.textview_auth_required
                            val textView =
                                androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, R.id.textview_auth_required)
                            if (textView != null) {
                                return FolderPickerBinding(
                                    root as NestedScrollView,
                                    button,
                                    editText,
                                    frameLayout,
                                    linearLayout,
                                    textView,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the id is turned into its resource name for
        // the message.
        val resourceName = root.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // A null listener and a null folder list are handled the same way: the create area is
        // hidden, the auth-required text is shown and no buttons are built.
        if (((sessionState.value as FolderActionListener?)?.getFolders() == null)) {
            binding.frameLayoutCreate.visibility = View.GONE
            binding.textViewAuthRequired.visibility = View.VISIBLE
        } else {
            binding.button.setOnClickListener(DispatchingClickListener(binding, 5, this))
            a_2.L(binding.button, enabledState, this, 0.5f)
            // Called only on this branch, where getFolders was just seen to be non-null, because
            // populateFolderButtons asserts that list with !!.
            populateFolderButtons()
        }
    }

    fun populateFolderButtons() {
        binding.buttonContainer.removeAllViews()
        // Throws if the listener is missing or returns null, so callers must check getFolders
        // first. Clearing the container above lets this run again without duplicating rows.
        val folders = (sessionState.value as FolderActionListener?)?.getFolders()!!
        for (folder in folders) {
            val folderId = folder.id
            // The excluded folder is the folderId argument when it is not -1, else the bookmark's
            // status, else null, in which case nothing is skipped. Example: folderId -1 and a
            // bookmark with status 4 hides the folder whose id is 4.
            val excludedFolderId = if ((targetFolderId.value as Number).toInt() != -1) {
                (targetFolderId.value as Number).toInt()
            } else {
                var num: Int? = null
                val bookmark = bookmarkState.value as Bookmark?
                if (bookmark != null) {
                    num = bookmark.status
                }
                num
            }
            if (excludedFolderId == null || folderId != excludedFolderId) {
                // Folder rows get a bottom margin of 2 and the default text colour, and their
                // click listener carries the folder.
                val button = createActionButton(2, null, folder.name)
                button.setOnClickListener(DispatchingClickListener(this, 6, folder))
                binding.buttonContainer.addView(button)
            }
        }
        // Added after all folder rows, so the remove row comes last, and only when a bookmark
        // argument exists.
        if ((bookmarkState.value as Bookmark?) != null) {
            val button2 = getString(R.string.remove_from_list)
            val button = createActionButton(0, ThemeColors.resolveColor(requireContext(), 2130969727), button2)
            button.setOnClickListener(ClickDispatcher(3, this))
            binding.buttonContainer.addView(button)
        }
    }

    /**
     * Builds a flat row button with a transparent background and ripple, no state animator, zero
     * insets and 14sp text that is not capitalised. The horizontal padding on each side comes from
     * a_2.u(22), while the vertical padding is kept. The colour is applied only when it is
     * non-null, so a null colour keeps the theme's text colour.
     */
    fun createActionButton(bottomMargin: Int, color: Int?, text: String): MaterialButton {
        val initialized = MaterialButton(requireContext(), null)
        val layoutParams = LinearLayout.LayoutParams(-1, a_2.u(34))
        layoutParams.bottomMargin = bottomMargin
        initialized.layoutParams = layoutParams
        initialized.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        initialized.rippleColor =  ColorStateList.valueOf(Color.TRANSPARENT)
        initialized.typeface = ResourcesCompat.getFont(requireContext(), 2131296265)

        initialized.gravity = 8388627
        initialized.stateListAnimator = null
        initialized.letterSpacing = 0.0f
        initialized.isAllCaps = false
        initialized.insetBottom = 0
        initialized.insetTop = 0
        initialized.textSize = 14f
        initialized.text = text
        initialized.setPadding(
            a_2.u(22),
            initialized.getPaddingTop(),
            a_2.u(22),
            initialized.getPaddingBottom()
        )
        if (color != null) {
            initialized.setTextColor(color)
        }
        return initialized
    }
}
