/*
 * Maps a kind to one step of a list row's setup. Kinds 0, 1, 3 and 5 take a ViewGroup and return a
 * LayoutInflater for its context. Kinds 2, 4 and 6 take a view-binding holder, may style its root
 * text view, and return Unit. Kind 2 gives a tag-colored title in a fixed font, kind 6 gives a
 * rounded, faintly tinted hint box with fixed text, and kind 4 only checks the holder type. The
 * companion fields hold one shared instance per kind.
 */
package app.ui2

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.download.ui.BindingAction
import app.helpers.ThemeColors
import app.ui.binding.TextViewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.R

class TagDelegate(val kind: Int) : Function1<Any?, Any> {
	override operator fun invoke(obj: Any?): Any {
		return when (kind) {
			// Passing anything but a ViewGroup to an inflater kind fails with a
			// ClassCastException.
			0 -> LayoutInflater.from((obj as ViewGroup).context)
			1 -> LayoutInflater.from((obj as ViewGroup).context)
			2 -> {
				val delegate = obj as AdapterDelegateViewBindingViewHolder<*, *>
				// The binding must be a TextViewBinding; any other binding type fails the cast.
				val textView = (delegate.binding as TextViewBinding).rootText
				textView.setPadding(
					android.support.v4.media.session.a_2.u(12),
					textView.paddingTop,
					android.support.v4.media.session.a_2.u(12),
					textView.paddingBottom
				)
				val context = delegate.context
				textView.setBackgroundColor(ThemeColors.resolveColor(context, R.attr.tag))
				textView.setTextColor(ThemeColors.resolveColor(context, R.attr.tagForeground))
				textView.setTextSize(18.0f)
				textView.setTypeface(ResourcesCompat.getFont(context, R.font.font_iosevka))
				textView.setGravity(Gravity.CENTER_VERTICAL)
				delegate.bind(BindingAction(delegate, 28))
				Unit
			}
			3 -> LayoutInflater.from((obj as ViewGroup).context)
			4 -> {
				// Only the cast runs, so a wrong argument type still throws while a correct holder
				// is left as it is.
				obj as AdapterDelegateViewBindingViewHolder<*, *>
				Unit
			}
			5 -> LayoutInflater.from((obj as ViewGroup).context)
			else -> {
				var vhParent = obj as AdapterDelegateViewBindingViewHolder<*, *>
				var tvParent = (vhParent.binding as TextViewBinding).rootText
				// Setting margins needs the parent to have supplied MarginLayoutParams;
				// setLayoutParams then applies the changed values.
				var layoutParams = tvParent.layoutParams as ViewGroup.MarginLayoutParams
				layoutParams.marginStart = android.support.v4.media.session.a_2.u(6)
				layoutParams.marginEnd = android.support.v4.media.session.a_2.u(6)
				layoutParams.topMargin = android.support.v4.media.session.a_2.u(12)
				tvParent.setLayoutParams(layoutParams)
				tvParent.setBackground(ContextCompat.getDrawable(vhParent.context, R.drawable.rect_rounded))
				tvParent.setBackgroundTintList(
					ColorStateList.valueOf(ThemeColors.resolveColor(tvParent.context, R.attr.foreground)).withAlpha(25)
				)
				tvParent.setPadding(
					android.support.v4.media.session.a_2.u(18),
					android.support.v4.media.session.a_2.u(12),
					android.support.v4.media.session.a_2.u(18),
					android.support.v4.media.session.a_2.u(12)
				)
				tvParent.setGravity(Gravity.CENTER_VERTICAL)
				tvParent.setTextColor(ThemeColors.resolveColor(tvParent.context, R.attr.foreground))
				tvParent.text = "Теги будут добавлены только после релиза."
				Unit
			}
		}
	}

	companion object {
		@JvmField
		val BUTTON_INFLATER = TagDelegate(0)

		@JvmField
		val TITLE_INFLATER = TagDelegate(1)

		@JvmField
		val TITLE_BINDER = TagDelegate(2)

		@JvmField
		val PROGRESS_INFLATER = TagDelegate(3)

		@JvmField
		val PROGRESS_BINDER = TagDelegate(4)

		@JvmField
		val HINT_INFLATER = TagDelegate(5)

		@JvmField
		val HINT_BINDER = TagDelegate(6)
	}
}
