/*
 * Bottom sheet that shows a title taken from its arguments and builds an add request from three
 * option checkboxes. Its view model is shared with the parent fragment, so addToRead acts on the
 * parent's state. The add button is enabled only while the acceptance box is ticked, starting from
 * a stored preference. A shared checked listener limits how many options can be ticked at once.
 * Clicking add passes the indices of the ticked options to the view model.
 */
package app.comments4

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.media.session.a_2.a
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.children
import androidx.fragment.app.viewModels
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import androidx.core.graphics.ColorUtils
import app.helpers.resolveColor
import app.helpers.resolveColor as getThemeColor
import app.images.loadImage as loadAlbum
import ru.zenvavo.R
import app.ui.binding.SimilarRulesBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.zenvavo.client.model.media.Media
import ui.base.BaseBottomSheetFragment

class SimilarRulesFragment : BaseBottomSheetFragment<SimilarRulesBinding>(), CompoundButton.OnCheckedChangeListener {
	override val isFitToContents = true
	override val collapsedState = BottomSheetBehavior.STATE_EXPANDED
	override val isWrapHeight = true

	/**
	 * Scoped to the parent fragment, so this sheet must be shown as a child fragment or
	 * requireParentFragment throws.
	 */
	private val viewModel by viewModels<MangaDetailViewModel>(ownerProducer = { requireParentFragment() })

	private val media by lazy {
		// Throws if the sheet was created without a MEDIA argument.
		arguments?.getParcelable<Media>(MEDIA)!!
	}
	private val touchFeedback by lazy {
		// Built lazily, so on first use after the context is attached: a primary-coloured ripple
		// over rounded surface-coloured content at alpha 20 of 255.
		RippleDrawable(ColorStateList.valueOf(requireContext().resolveColor(R.attr.colorPrimary)), GradientDrawable().apply {
			setColor(ColorUtils.setAlphaComponent(requireContext().resolveColor(R.attr.colorSurface), 20))
			cornerRadius = android.support.v4.media.session.a_2.s(12f)
		}, null)
	}

	companion object {
		/** The argument holding the title to add (ResultHandler's pick). */
		const val MEDIA = "media"
	}

	init {
		setThemeStyle(2132017905)
	}

	override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SimilarRulesBinding {
		return SimilarRulesBinding.inflate(inflater, container, false)
	}

	override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
		with(binding) {
			// Tapping anywhere on the row toggles the box, and the box's own listener then updates
			// the add button.
			rowAcceptAdding.setOnClickListener { acceptAddingSimilar.isChecked = !acceptAddingSimilar.isChecked }
			buttonCancel.setOnClickListener { dismiss() }
			buttonAdd.a(0.97f)
			buttonAdd.backgroundTintList = ColorStateList.valueOf(
				requireContext().getThemeColor(R.attr.colorPrimary)
			).withAlpha(20)

			titleText.text = media.name
			subtitleText.text = "${media.rating} \u00b7 ${media.type}"
			imageView.loadAlbum(media.imageUrl, R.drawable.thumb_book)

			// Read once when the view is built; the default false keeps the add button disabled
			// until the box is ticked.
			val state = viewModel.flowPreferences.preferenceStore.getBoolean("accept_adding_similar_rules", false).get() as Boolean
			acceptAddingSimilar.isChecked = state
			buttonAdd.isEnabled = state
			buttonAdd.alpha = if (state) 1f else 0.5f

			// All three option boxes share onCheckedChanged, which recounts the ticks on every
			// change.
			checkBox2.setOnCheckedChangeListener(this@SimilarRulesFragment)
			checkBox1.setOnCheckedChangeListener(this@SimilarRulesFragment)
			checkBox3.setOnCheckedChangeListener(this@SimilarRulesFragment)
			acceptAddingSimilar.setOnCheckedChangeListener { _, isChecked ->
				buttonAdd.isEnabled = isChecked
				buttonAdd.alpha = if (isChecked) 1f else 0.5f
			}

			buttonAdd.foreground = touchFeedback
			buttonAdd.setOnClickListener {
				// Maps checkBox2, checkBox1 and checkBox3 to indices 0, 1 and 2; for example, with
				// checkBox1 and checkBox3 ticked the result is [1, 2].
				val arr = arrayOf(checkBox2.isChecked, checkBox1.isChecked, checkBox3.isChecked).foldIndexed(ArrayList<Int>(3)) { i, arr, it ->
					if (it) arr.add(i)
					arr
				}.toList()
				// Passes the preference value read in onViewInflated, not the acceptance box's
				// current state.
				viewModel.addToRead(media, arr, state)
			}
		}
	}

	override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
		val checkboxes = binding.linearLayoutCheckboxes
		// Counts only AppCompatCheckBox children, so other views in the layout are ignored.
		val checkedCount = checkboxes.children.count { it is AppCompatCheckBox && it.isChecked }
		// Below two ticks, every child is re-enabled and made opaque, which undoes an earlier
		// lock.
		if (checkedCount < 2) {
			checkboxes.children.forEach {
				it.isEnabled = true
				it.alpha = 1f
			}
		} else {
			// Once two options are checked, the first unchecked one is locked
			val uncheckedCheckBox = checkboxes.children.firstOrNull { it is AppCompatCheckBox && !it.isChecked }
			// Only one box is locked; if the layout holds exactly three boxes, that is the single
			// remaining one, so at most two can be ticked.
			uncheckedCheckBox?.isEnabled = false
			uncheckedCheckBox?.alpha = 0.5f
		}
	}
}
