/*
 * Routes clicks from rows set up by DelegateBinder to a MediaListFragment; position picks the
 * action and is not a list position. Every branch casts screen to MediaListFragment, so any other
 * Callback throws ClassCastException.
 */
package app.adapters2

import android.view.View

import app.ui.Callback
import app.ui.InitLambda
import app.ui.MediaListFragment

import com.bumptech.glide.d_2

class ItemClickListener(private val screen: Callback, private val position: Int) :
    View.OnClickListener {
    override fun onClick(p0: View) {
        when (position) {
            0 -> {
                (screen as MediaListFragment).onFilterSelected("history")
            }

            1 -> {
                val fragment = screen as MediaListFragment
                d_2.c0(fragment.requireContext(), fragment.getString(2131951896), 2131951886, 0, null, InitLambda(fragment, 1))
            }

            2 -> {
                (screen as MediaListFragment).viewModel.addLoadingItems(true)
            }

            3 -> {
                (screen as MediaListFragment).onFilterSelected("top-views")
            }

            // Code 4 and every unlisted code, including the 5 that DelegateBinder passes, start
            // the updating activity.
            4 -> {
                (screen as MediaListFragment).startUpdatingActivity()
            }

            else -> {
                (screen as MediaListFragment).startUpdatingActivity()
            }
        }
    }
}
