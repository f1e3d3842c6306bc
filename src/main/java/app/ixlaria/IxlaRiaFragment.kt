/*
 * Shows an article's score and vote buttons inside a parent FaqFragment, using a view model owned
 * by that parent. createBinding looks up every required view by hand, and onViewInflated then
 * copies the articleSlug argument into the view model, builds the rich-text formatter, hides the
 * parent's toolbar and starts collecting the view model's state for the view's lifetime. bindVotes
 * repaints the score and both buttons from a VoteData, and VoteDataHandler calls it after each
 * vote reply. The formatter exists only between onViewInflated and onDestroyView.
 */
package app.ixlaria

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import android.support.v4.media.session.a_2
import app.helpers.ThemeColors
import app.richtext.RichTextFormatter
import ui.base.BaseFragment
import app.ui.binding.IxlaRiaBinding
import app.ui.binding.ToolbarBinding
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.ui.widgets.FormattingView

class IxlaRiaFragment : BaseFragment<IxlaRiaBinding>() {

    /**
     * Built anew in each onViewInflated and set to null in onDestroyView.
     */
    var formatter: RichTextFormatter? = null
    /**
     * The owner producer returns requireParentFragment(), so this view model belongs to the parent
     * fragment, not to this one; the call throws if there is no parent.
     */
    val viewModel by viewModels<IxlaRiaViewModel>({ ArticleArgProvider(this, 1).invoke() as Fragment })
    /**
     * Reads the articleSlug argument on first access and caches it; the !! throws if the argument
     * is absent, and requireArguments throws if no arguments were set.
     */
    private val articleSlugValue = lazy(ArticleArgProvider(this, 0))

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): IxlaRiaBinding {
        val view = inflater.inflate(NPFog.d(2071641642), container, false)
        // id is set to each view's id just before that view is looked up, so when a lookup returns
        // null the thrown message names the first missing view.
        var id = 2131362060
        val buttonVoteDown = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362060)
        if (buttonVoteDown != null) {
            id = 2131362061
            val buttonVoteUp = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362061)
            if (buttonVoteUp != null) {
                id = 2131362249
                val formattingView = androidx.viewbinding.ViewBindings.findChildViewById<FormattingView>(view, 2131362249)
                if (formattingView != null) {
                    id = 2131362472
                    val linearLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362472)
                    if (linearLayout != null) {
                        id = 2131362973
                        val textTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973)
                        if (textTitle != null) {
                            id = 2131362989
                            val textScore = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362989)
                            if (textScore != null) {
                                // The root cast assumes the inflated layout's root is a
                                // NestedScrollView; any other root throws ClassCastException.
                                return IxlaRiaBinding(
                                    view as NestedScrollView, buttonVoteDown, buttonVoteUp,
                                    formattingView, linearLayout, textTitle, textScore
                                )
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Copies the cached slug into the parent-owned view model; the first read of the lazy here
        // throws if the argument is missing.
        viewModel.articleSlug = articleSlugValue.value as String
        // Links are disabled when the slug is one of IxlaRiaViewModel.TABS.
        val isSchoolTab = (articleSlugValue.value as String) in IxlaRiaViewModel.TABS
        formatter = RichTextFormatter(requireContext()).apply {
            deferredApply = false
            inlineMode = true
            allowImages = true
            allowLinks = !isSchoolTab
        }
        val binding = binding!!
        // INVISIBLE keeps the layout's space but hides it; nothing in this method shows it again.
        binding.linearLayout.visibility = View.INVISIBLE
        binding.formattingView.apply {
            horizontalPadding = 16.dp
            lineSpacing = a_2.t(requireContext(), 4.0f)
            galleryType = 1
        }
        binding.buttonVoteUp.bindAlpha(viewModel.upVoteState, viewLifecycleOwner, 0.5f)
        binding.buttonVoteDown.bindAlpha(viewModel.downVoteState, viewLifecycleOwner, 0.5f)
        ((requireParentFragment() as FaqFragment).binding!! as ToolbarBinding).toolbar.alpha = 0.0f
        // The parent's toolbar has just been made fully transparent, and the parent must be an
        // FaqFragment. This listener, in mode 1, reacts to scrolling of this view.
        binding.nestedScrollView.setOnScrollChangeListener(ScrollFadeListener(1, binding, this))
        val lifecycleOwner = viewLifecycleOwner
        val state = viewModel.state
        // Collection runs in the view lifecycle's scope, so it is cancelled when the view is
        // destroyed, and collectVoteLifecycle restarts it each time that lifecycle reaches CREATED
        // again.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.collectVoteLifecycle(state, this@IxlaRiaFragment)
        }
    }

    /**
     * Score is upVotes minus downVotes, coloured by sign: 5 up and 2 down shows 3 in the first
     * colour, 2 up and 5 down shows -3 in the second, and equal counts use the third. A userVote
     * of 1 highlights the up button and 0 the down button; any other value leaves both buttons in
     * the third colour with a transparent tint.
     */
    fun bindVotes(data: VoteData) {
        val userVote = data.userVote
        val net = data.upVotes - data.downVotes
        val primaryColor = ThemeColors.resolveColor(requireContext(), 2130969231)
        val tertiaryColor = ThemeColors.resolveColor(requireContext(), 2130969727)
        // Each binding!! here throws if binding is null when this runs, for example if a vote
        // reply arrives while no view exists.
        binding!!.textScore.text = net.toString()
        binding!!.textScore.setTextColor(
            when {
                net > 0 -> primaryColor
                net < 0 -> tertiaryColor
                else -> ThemeColors.resolveColor(requireContext(), 2130969962)
            }
        )
        binding!!.buttonVoteUp.setTextColor(
            if (userVote == 1) primaryColor else ThemeColors.resolveColor(requireContext(), 2130969962)
        )
        // withAlpha(20) keeps the colour but sets its alpha to 20 of 255, a faint tint; valueOf(0)
        // is fully transparent and clears a highlight left by an earlier vote.
        binding!!.buttonVoteUp.backgroundTintList = when (userVote) {
            1 -> ColorStateList.valueOf(primaryColor).withAlpha(20)
            else -> ColorStateList.valueOf(0)
        }
        binding!!.buttonVoteDown.setTextColor(
            if (userVote == 0) tertiaryColor else ThemeColors.resolveColor(requireContext(), 2130969962)
        )
        binding!!.buttonVoteDown.backgroundTintList = when (userVote) {
            0 -> ColorStateList.valueOf(tertiaryColor).withAlpha(20)
            else -> ColorStateList.valueOf(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the formatter, which was built on this fragment's context, so it is not held
        // without a view; the next onViewInflated creates a new one.
        formatter = null
    }
}
