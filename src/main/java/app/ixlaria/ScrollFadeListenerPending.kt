// Cases of ScrollFadeListener that wait for VoteBottomSheetFragment (and its VoteHeaderBinding) to
// compile; they go back when their callers come in. This file stays out of the build.
package app.ixlaria

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.ui.binding.ArticleHeaderBinding
import app.ui.binding.VoteHeaderBinding
import kotlin.math.abs

internal class ScrollFadeListenerPending(
    private val kind: Int,
    private val binding: ViewBinding,
    private val fragment: Fragment,
) {
    fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when (kind) {
            0 -> {
                val bLocal = binding as VoteHeaderBinding
                val fragmentLocal = fragment as VoteBottomSheetFragment

                val headerView = bLocal.heroCardContainer
                val toolbarTitle = bLocal.textViewToolbarTitle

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

        }
    }
}
