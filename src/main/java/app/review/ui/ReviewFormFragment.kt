package app.review.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import app.helpers.ThemeColors
import app.model.ReviewType
import app.navigation.router
import app.text.links.LinkTouchHandler
import app.text.spans.CallbackLinkSpan
import ui.base.BaseBottomSheetFragment
import app.ui.binding.ReviewFormBinding
import app.ixlaria.VoteBottomSheetFragment
import app.util4.ViewUtils
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import app.images.loadImage as loadInto
import np.NPFog
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.widgets.CoverImageView

/**
 * Tied to BaseBottomSheetFragment, so this file has its own comments in that style.
 */
class ReviewFormFragment : BaseBottomSheetFragment<ReviewFormBinding>() {
    init {
        // The theme is set in the constructor so it is in place before the dialog is created.
        setThemeStyle(R.style.ThemeOverlay_App_BottomSheetDialog_Window)
    }

    private val media by lazy { args<Media>("media") }

    /** The sheet's argument [key], a Parcelable of type [T]. */
    private inline fun <reified T> args(key: String): T =
        ViewUtils.getParcelableCompat(requireArguments(), key, T::class.java) as T

    /**
     * The submit's receiver. No view model of the build has a sendReview that takes the rules'
     * consent: the sheet's own [sendReview] opens the editor, as the other version's submit
     * (DispatchingClickListener kind 18, pending) does.
     */
    private val viewModel get() = this

    /**
     * Opens the editor for the title with the chosen type on the list's router and closes the
     * sheet. [agreed] is always true: the submit is enabled only while the rules are agreed to.
     * reviewRadio5 is taken for FULL and any other choice for SHORT, as kind 18 reads its group.
     */
    fun sendReview(@Suppress("UNUSED_PARAMETER") agreed: Boolean) {
        val type = if (binding.radioGroup.checkedRadioButtonId == R.id.reviewRadio5) ReviewType.FULL else ReviewType.SHORT
        val media = media
        requireParentFragment().router().navigateTo(FragmentScreen("create_review_${media.timestamp}", false) {
            ReviewEditorFragment().apply { arguments = bundleOf("media" to media, "reviewType" to type.ordinal) }
        })
        dismiss()
    }

    /**
     * The rules link: no file names the reviews' rules, so it opens the site's rules article in the
     * FAQ article sheet, as the reader's comments' rules entry (HelpClickListener kind 1) does.
     */
    private fun openRules() {
        VoteBottomSheetFragment().apply {
            arguments = bundleOf("articleSlug" to "37--obshhie-pravila-saita-priciny-banov")
        }.show(childFragmentManager, "FAQBottomSheet")
    }
    override val isWrapHeight: Boolean = true
    /**
     * The sheet opens fully expanded rather than part way.
     */
    override val collapsedState: Int = BottomSheetBehavior.STATE_EXPANDED
    override val isFitToContents: Boolean = true

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ReviewFormBinding {
        val view = inflater.inflate(NPFog.d(2071641893), container, false)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.button
        // A null lookup leaves the block early. Id then still holds the missing view's id, so the
        // exception names it.
        run bind@{
            val button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = R.id.submitButton
            val submitButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = R.id.checkBox
            val checkBox = androidx.viewbinding.ViewBindings.findChildViewById<AppCompatCheckBox>(view, id) ?: return@bind
            id = R.id.imageView
            val imageView = androidx.viewbinding.ViewBindings.findChildViewById<CoverImageView>(view, id) ?: return@bind
            id = R.id.headerLayout
            androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.optionsLayout
            androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.reviewRadio5
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialRadioButton>(view, id) ?: return@bind
            id = R.id.radioGroup
            val radioGroup = androidx.viewbinding.ViewBindings.findChildViewById<RadioGroup>(view, id) ?: return@bind
            id = R.id.reviewRadio6
            androidx.viewbinding.ViewBindings.findChildViewById<MaterialRadioButton>(view, id) ?: return@bind
            id = R.id.titleView
            val titleView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.subtitleView
            val subtitleView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            return ReviewFormBinding(
                view as NestedScrollView,
                button,
                submitButton,
                checkBox,
                imageView,
                radioGroup,
                titleView,
                subtitleView
            )
        }
        // Reached only when a lookup returned null. A complete layout returns from inside the
        // block.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = with(binding) {
        button.setOnClickListener {
            // Unlike dismiss(), this does not throw when called after the fragment's state has
            // been saved.
            dismissAllowingStateLoss()
        }
        android.support.v4.media.session.a_2.a(button, 0.96f, 0.0f, false, 6)
        titleView.text = media.name
        // The picker's Media carries its type's label (type) but no status label (its status is an
        // id), so the subtitle shows the type alone.
        subtitleView.text = media.type
        imageView.loadInto(media.imageUrl, R.drawable.placeholder_cover)
        // reviewRadio6 starts checked, so the group never starts with no choice.
        radioGroup.check(R.id.reviewRadio6)
        val spannable = SpannableStringBuilder()
        spannable.append("Я соглашаюсь с ")
        val start = spannable.length
        // Example: "Я соглашаюсь с " is 15 chars and "правилами" is 9, so the link spans 15 until
        // 24.
        val end = start + "правилами".length
        spannable.append("правилами")
        // With EXCLUSIVE_EXCLUSIVE, text appended next to the span is not linked, so the trailing
        // words stay plain.
        spannable.setSpan(
            CallbackLinkSpan { openRules() },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.append(" публикации отзывов")
        checkBox.text = SpannedString(spannable)
        // Without a movement method, taps never reach CallbackLinkSpan.
        checkBox.movementMethod = LinkTouchHandler
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            with(submitButton) {
                submitButton.alpha = if (isChecked) 1f else 0.5f
                submitButton.isEnabled = isChecked
            }
        }
        // The change listener fires only on toggles, so the unchecked starting state is applied
        // here by hand.
        submitButton.alpha = 0.5f
        submitButton.isEnabled = false
        android.support.v4.media.session.a_2.a(submitButton, 0.97f, 0.78f, false, 4)
        submitButton.backgroundTintList =
            ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), R.attr.colorPrimary)).withAlpha(20)
        submitButton.setOnClickListener {
            // The button is enabled only while checked, so this always sends true.
            viewModel.sendReview(checkBox.isChecked)
        }
    }
}
