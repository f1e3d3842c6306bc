/*
 * Shows a bottom sheet with a title's names: Russian, original, English and a list of alternative
 * names, all read from the fragment arguments. createBinding inflates the layout and looks up each
 * child view by id into an ItemNamesBinding, throwing as soon as one is absent. onViewCreated
 * hides empty rows, adds dividers between the rows left visible, fills the texts and sets the
 * click listeners. The three single-name rows copy their text through TextCopyClickListener with
 * positions 0, 1 and 2. The button's listener is a ClickDispatcher built with case 12 and this
 * sheet.
 */
package app.ui.presenter

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import app.helpers.ThemeColors
import app.main.ClickDispatcher
import ui.base.BaseBottomSheetFragment
import app.ui.binding.ItemNamesBinding
import np.NPFog
import ru.zenvavo.R

class AlternativeNamesSheet : BaseBottomSheetFragment<ItemNamesBinding>() {

    override val isWrapHeight = true
    override val isFitToContents: Boolean = true
    /**
     * The collapsed state is set to STATE_EXPANDED, the same value as the open state.
     */
    override val collapsedState = BottomSheetBehavior.STATE_EXPANDED

    init {
        // setStyle has to run before the dialog is created, so it sits in the initializer and not
        // in a later lifecycle callback.
        setStyle(STYLE_NORMAL, R.style.CustomThemeBottomSheetDialog)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ItemNamesBinding {
        // The view is inflated without attaching it to container; the binding below casts this
        // root to ConstraintLayout.
        val view = inflater.inflate(NPFog.d(2071641891), container, false)
        // Holds the id of the view being looked up, reported if it is missing
        var missingId = 2131361921
        // Each step stores its id in missingId before the lookup, so when a view is absent the
        // exception names the first missing one. For example, if the drag handle is present but
        // the button is absent, missingId still holds the button's id. The drag handle is only
        // checked for presence and is not kept in the binding.
        if (ViewBindings.findChildViewById<BottomSheetDragHandleView>(view, 2131361921) != null) {
            missingId = 2131361959
            val button = ViewBindings.findChildViewById<MaterialButton>(view, 2131361959)
            if (button != null) {
                missingId = 2131362386
                val layoutAlternativeName = ViewBindings.findChildViewById<LinearLayout>(view, 2131362386)
                if (layoutAlternativeName != null) {
                    missingId = 2131362387
                    val alternativeNamesContainer = ViewBindings.findChildViewById<LinearLayout>(view, 2131362387)
                    if (alternativeNamesContainer != null) {
                        missingId = 2131362406
                        val layoutEngName = ViewBindings.findChildViewById<LinearLayout>(view, 2131362406)
                        if (layoutEngName != null) {
                            missingId = 2131362424
                            val layoutOriginalName = ViewBindings.findChildViewById<LinearLayout>(view, 2131362424)
                            if (layoutOriginalName != null) {
                                missingId = 2131362436
                                val layoutRusName = ViewBindings.findChildViewById<LinearLayout>(view, 2131362436)
                                if (layoutRusName != null) {
                                    missingId = 2131362477
                                    val namesContainer = ViewBindings.findChildViewById<LinearLayout>(view, 2131362477)
                                    if (namesContainer != null) {
                                        missingId = 2131362904
                                        val textViewEng = ViewBindings.findChildViewById<TextView>(view, 2131362904)
                                        if (textViewEng != null) {
                                            missingId = 2131362939
                                            val textViewOrig = ViewBindings.findChildViewById<TextView>(view, 2131362939)
                                            if (textViewOrig != null) {
                                                missingId = 2131362951
                                                val textViewRus = ViewBindings.findChildViewById<TextView>(view, 2131362951)
                                                if (textViewRus != null) {
                                                    // This is reached only when all eleven looked-up
                                                    // views exist; the cast throws if the layout's root
                                                    // is not a ConstraintLayout.
                                                    return ItemNamesBinding(
                                                        view as ConstraintLayout, button,
                                                        layoutAlternativeName, alternativeNamesContainer,
                                                        layoutEngName, layoutOriginalName, layoutRusName,
                                                        namesContainer, textViewEng, textViewOrig, textViewRus
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the sheet has no arguments; a missing key gives null, which
        // the visibility checks below treat like an empty string.
        val rusName = requireArguments().getString("rusName")
        val name = requireArguments().getString("name")
        val engName = requireArguments().getString("engName")
        val alternativeNames = requireArguments().getStringArray("alternativeNames")

        val binding = binding

        binding.button.setOnClickListener(ClickDispatcher(12, this))

        val layoutRusName = binding.layoutRusName
        layoutRusName.isVisible = !rusName.isNullOrEmpty()

        val layoutOriginalName = binding.layoutOriginalName
        layoutOriginalName.isVisible = !name.isNullOrEmpty()

        val layoutEngName = binding.layoutEngName
        // The English row is also hidden when it repeats the original name, for example when name
        // and engName are both "Foo".
        layoutEngName.isVisible = !engName.isNullOrEmpty() && name != engName

        val layoutAlternativeName = binding.layoutAlternativeName
        // The row is visible only for a non-null, non-empty array; a null array falls through the
        // elvis to false.
        layoutAlternativeName.isVisible = alternativeNames?.isNullOrEmpty()?.not() ?: false

        // Dividers are collected first and added after the loop, because adding views inside it
        // would change childCount and shift the indices being scanned.
        val map = HashMap<Int, View>()
        val namesContainer: LinearLayout = binding.namesContainer
        var count = 0

        // count is the number of visible rows seen so far. A divider is planned before each
        // visible row except the first, even when hidden rows sit between them.
        for (i in 0 until namesContainer.childCount) {
            if (namesContainer.getChildAt(i)?.isVisible == true) {
                if (count > 0) {
                    val divider = View(requireContext())
                    divider.setBackgroundColor(
                        ThemeColors.resolveColor(
                            requireContext(),
                            R.attr.colorOutline
                        )
                    )
                    val params = ViewGroup.LayoutParams.MATCH_PARENT
                    val height = a_2.s(0.5f).toInt()
                    divider.layoutParams = LinearLayout.LayoutParams(params, height).apply {
                        topMargin = a_2.u(14)
                        bottomMargin = a_2.u(14)
                    }
                    // Index in the container once the earlier dividers are inserted
                    map[i + count - 1] = divider
                }
                count++
            }
        }


        // The stored indices assume the dividers are inserted in ascending order. With rows A, B
        // and C all visible, the keys are 1 and 3: the first insert gives A, divider, B, C, and
        // the second gives A, divider, B, divider, C. If addView fails, the stack trace is printed
        // and that divider is skipped.
        map.entries.forEach { (position, view) ->
            try {
                namesContainer.addView(view, position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The texts are set even for hidden rows; a null string leaves the TextView empty.
        binding.textViewRus.text = rusName
        binding.textViewOrig.text = name
        binding.textViewEng.text = engName

        // Each alternative name gets its own TextView, appended in array order, with a
        // ClickDispatcher built from case 13 and that name. The lambda's name shadows the original
        // name read above.
        alternativeNames?.forEach { name ->
            val textView = TextView(context)

            textView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = a_2.u(8)
            }

            textView.setOnClickListener(ClickDispatcher(13, name))
            textView.text = name
            binding.alternativeNamesContainer.addView(textView)
        }

        // Positions 0, 1 and 2 make TextCopyClickListener copy the Russian, original and English
        // text.
        layoutRusName.setOnClickListener(TextCopyClickListener(binding, 0))
        layoutOriginalName.setOnClickListener(TextCopyClickListener(binding, 1))
        layoutEngName.setOnClickListener(TextCopyClickListener(binding, 2))
    }

    /** The sheet's button: closes it. */
    fun onConfirm() {
        dismiss()
    }
}
