/*
 * Turns a kind into a row-view factory that takes an inflater and a parent and returns a view
 * binding. Any kind outside 0 to 2 falls through to TextViewBinding.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.ButtonLayoutBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.TextViewBinding
import com.google.android.material.button.MaterialButton
import np.NPFog
import ru.zenvavo.R

/**
 * Kind 0 builds ButtonLayoutBinding by hand; 1 and 3 both inflate TextViewBinding; 2 inflates
 * LoadingBinding.
 */
class ViewInflater(val kind: Int) : Function2<LayoutInflater, ViewGroup, Any> {
	override operator fun invoke(inflater: LayoutInflater, parent: ViewGroup): Any {
		return when (kind) {
			0 -> {
				// Inflating with attachToRoot false gives the root layout params from the parent
				// but does not add it to the parent.
				var rootView = inflater.inflate(NPFog.d(2071641810), parent, false)
				var innerCard = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.innerCard)
				// Each required child is checked, and a missing one fails at once with its
				// resource name instead of producing a binding with null fields.
				if (innerCard == null) {
					throw NullPointerException("Missing required view with ID: " + rootView.getResources()
						.getResourceName(R.id.innerCard))
				}
				var trendingText = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, R.id.trendingText)
				if (trendingText == null) {
					throw NullPointerException("Missing required view with ID: " + rootView.getResources()
						.getResourceName(R.id.trendingText))
				}
				// The cast assumes the inflated root is a LinearLayout; any other root type throws
				// a ClassCastException.
				ButtonLayoutBinding(
					(rootView as LinearLayout), innerCard, trendingText
				)
			}
			1 -> TextViewBinding.inflate(inflater, parent)
			2 -> LoadingBinding.inflate(inflater, parent)
			else -> TextViewBinding.inflate(inflater, parent)
		}
	}

	companion object {
		@JvmField
		val BUTTON_BINDING = ViewInflater(0)

		@JvmField
		val TITLE_BINDING = ViewInflater(1)

		@JvmField
		val PROGRESS_BINDING = ViewInflater(2)

		@JvmField
		val HINT_BINDING = ViewInflater(3)
	}
}
