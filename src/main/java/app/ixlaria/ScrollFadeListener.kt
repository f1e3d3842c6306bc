package app.ixlaria

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.ui.binding.IxlaRiaBinding
import app.ui.binding.VoteBottomSheetBinding
import kotlin.math.abs

class ScrollFadeListener(
    private val kind: Int,
    private val binding: ViewBinding,
    private val fragment: Fragment,
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Kind 0 is the vote sheet header and kind 1 the article header. A binding or fragment of
        // the wrong type throws ClassCastException.
        when (kind) {
            0 -> {
                val bLocal = binding as VoteBottomSheetBinding
                val fragmentLocal = fragment as VoteBottomSheetFragment

                val headerView = bLocal.textTitle
                val toolbarTitle = bLocal.toolbar

                // The header counts as scrolled past once abs(scrollY) exceeds its height plus its
                // bottom margin.
                val headerMaxHeight = headerView.measuredHeight + ((headerView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                val threshold = abs(scrollY) > headerMaxHeight

                // For example, a range of 200 and scrollY 50 give progress 0.25 and header alpha
                // 0.75.
                val progress = (abs(scrollY).toFloat() / headerMaxHeight).coerceIn(0f, 1f)

                // The toolbar title is shown only once the header has been scrolled past
                if (toolbarTitle.visibility != View.VISIBLE && threshold) {
                    toolbarTitle.startAnimation(AnimationUtils.loadAnimation(fragmentLocal.requireContext(), 2130772058))
                    toolbarTitle.visibility = View.VISIBLE
                } else if (toolbarTitle.visibility == View.VISIBLE && !threshold) {
                    toolbarTitle.startAnimation(AnimationUtils.loadAnimation(fragmentLocal.requireContext(), 2130772059))
                    toolbarTitle.visibility = View.GONE
                }

                headerView.alpha = 1f - progress
            }

            1 -> {
                val bLocal = binding as IxlaRiaBinding
                val fragmentLocal = fragment as IxlaRiaFragment
                // The header is the article's title. The content's top padding and the title's
                // bottom margin are counted twice, so the fade ends later. Padding 10, title 200
                // and margin 8 give 236.
                val headerMaxHeight = (bLocal.linearLayout.paddingTop * 2) + bLocal.textTitle.measuredHeight +
                        ((bLocal.textTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) * 2
                val progress = (abs(scrollY).toFloat() / headerMaxHeight).coerceIn(0f, 1f)
                // The toolbar belongs to the parent, so this header must be hosted in FaqFragment.
                val toolbar = (fragmentLocal.requireParentFragment() as FaqFragment).binding.toolbar
                toolbar.alpha = progress
                bLocal.textTitle.alpha = 1f - progress
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
