/*
 * Handles one callback for the downloads fragment, choosing the work from the action code fixed at
 * construction and casting the message to the type that case expects. Codes 0 and 1 refresh the
 * downloads with a follow-up fragment action, code 2 may stop the pull-to-refresh spinner, code 3
 * wires and binds an info card, and any other code styles and binds a search card.
 */
package app.downloads2

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import app.adapters.BindingAction
import app.download.ui.ClickListener
import app.helpers.ThemeColors
import app.search.SearchViewListener
import app.ui.binding.InfoCardBinding
import app.ui.binding.SearchCardBinding
import app.ui.binding.ToolbarBindingH
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import np.NPFog

class ItemActionHandler(private val owner: DownloadsFragment, private val bindingAction: Int) : Function1<Any?, Unit> {
    override fun invoke(message: Any?): Unit {
        when(bindingAction) {
            0 -> {
                // The follow-up is passed as the callback to refreshDownloads; code 0 uses action
                // 5 and code 1 uses action 6.
                owner.viewModel.refreshDownloads { FragmentActionLambda(owner, 5)() }
                return
            }
            1 -> {
                owner.viewModel.refreshDownloads { FragmentActionLambda(owner, 6)() }
                return
            }
            2 -> {
                // The message must be a Boolean and the binding a ToolbarBindingH; true leaves the
                // spinner as it is, and only false stops it.
                if(!(message as Boolean)) (owner.binding as ToolbarBindingH).swipeRefresh.setRefreshing(false)
                return
            }
            3 -> {
                val holder = message as AdapterDelegateViewBindingViewHolder<*, *>
                val viewBinding: InfoCardBinding = holder.binding as InfoCardBinding
                viewBinding.root.setOnClickListener(ClickListener(owner, holder, 0))
                viewBinding.button.setOnClickListener(ClickListener(owner, holder, 1))
                holder.bind(BindingAction(holder, 27))
                return
            }
            else -> {
                val holder = message as AdapterDelegateViewBindingViewHolder<*, *>
                val viewBinding: SearchCardBinding = holder.binding as SearchCardBinding
                viewBinding.searchView.setOnQueryTextListener(SearchViewListener(holder, owner))
                val context: Context = holder.context
                val backgroundColor: Int = ThemeColors.resolveColor(context, 2130968875)
                viewBinding.root.setBackgroundColor(backgroundColor)
                val startPadding: Int = a_2.u(14)
                val topPadding: Int = a_2.u(14)
                var bottomPadding: Int = a_2.u(10)
                val bottomPadding2: Int = a_2.u(14)
                // setPadding takes left, top, right, bottom, so the root gets the value converted
                // from 14 on left, top and right and the value from 10 on the bottom.
                viewBinding.root.setPadding(startPadding, topPadding, bottomPadding2, bottomPadding)
                var layoutParams: ViewGroup.LayoutParams = viewBinding.cardView.getLayoutParams()
                layoutParams.height = a_2.u(40)
                viewBinding.cardView.setLayoutParams(layoutParams)
                val nPFog: Int = NPFog.d(2071838161)
                // The close icon is found inside the search view by the id from NPFog.d, then
                // sized to the value for 26 and tinted with a theme colour.
                val searchClose: ImageView = viewBinding.searchView.findViewById(nPFog)
                val layoutParams2: ViewGroup.LayoutParams = searchClose.getLayoutParams()
                layoutParams2.width = a_2.u(26)
                layoutParams2.height = a_2.u(26)
                searchClose.setLayoutParams(layoutParams2)
                ImageViewCompat.setImageTintList(searchClose, ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130969959)))
                holder.bind(BindingAction(holder, 29))
                return
            }
        }
    }
}
