/*
 * Shows an article's title, body, score and vote buttons in a bottom sheet, with a view model
 * scoped to the sheet itself. Three lazies read from SheetArgProvider give the peek height, an int
 * that, unless it is -1, makes onGetLayoutInflater inflate through a themed Context, and that
 * Context. onViewInflated builds the formatter on the themed Context and then collects voteState
 * while the view lifecycle is at least CREATED. A Content state fills in the counts, score
 * colours, click listeners, body and title and fades in the hidden scroll view; an Error state
 * replaces the body with its message. The formatter is cleared in onDestroyView.
 */
package app.ixlaria

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.launch
import np.NPFog
import android.support.v4.media.session.a_2
import app.helpers.ThemeColors.Companion.resolveColor as resolve
import app.helpers.dp
import app.ui.feed.VoteItem
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ui.base.BaseBottomSheetFragment as BaseBottomSheetDialogFragment
import app.ixlaria.DialogThemeLambda as SheetArgProvider
import app.ixlaria.IxlaRiaViewModel as VoteViewModel
import app.richtext.RichTextFormatter
import app.ui.binding.VoteBottomSheetBinding
import app.insets.ClickDispatcher
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.ui.widgets.FormattingView

class VoteBottomSheetFragment : BaseBottomSheetDialogFragment<VoteBottomSheetBinding>() {

    /**
     * Holds the sheet's RichTextFormatter; it is null before onViewInflated and after
     * onDestroyView, and bindContent returns early whenever it is null.
     */
    private var optionsDialog: RichTextFormatter? = null
    /**
     * Uses the default owner, so this sheet gets its own instance, separate from the one
     * IxlaRiaFragment gets from its parent.
     */
    val viewModel by viewModels<VoteViewModel>()
    /**
     * Each of these three lazies calls its provider once, on first read, and caches the result;
     * the getters cast it to Number or Context, so a provider that returns another type throws
     * ClassCastException at that read.
     */
    private val peekHeightValue = lazy(SheetArgProvider(this, 0)::invoke)
    private val themeResIdValue = lazy(SheetArgProvider(this, 1)::invoke)
    private val themeWrapperValue = lazy(SheetArgProvider(this, 2)::invoke)

    init {
        setThemeStyle(2132017906)
    }

    /**
     * toInt() accepts any Number type, and a fractional value is truncated, e.g. 250.7 becomes
     * 250.
     */
    override fun getPeekHeight(): Int = (peekHeightValue.value as Number).toInt()

    override fun isSkipCollapsed(): Boolean = true

    override fun getInitialState(): Int = 3

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VoteBottomSheetBinding {
        val view = inflater.inflate(NPFog.d(2071641902), container, false)
        // id is set to each view's id just before that view is looked up, so a failure names the
        // first missing view; the app bar is only checked for presence and is not passed to the
        // binding.
        var id = 2131361890
        if (androidx.viewbinding.ViewBindings.findChildViewById<AppBarLayout>(view, 2131361890) != null) {
            id = 2131362060
            val buttonVoteDown = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362060)
            if (buttonVoteDown != null) {
                id = 2131362061
                val buttonVoteUp = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362061)
                if (buttonVoteUp != null) {
                    id = 2131362249
                    val formattingView = androidx.viewbinding.ViewBindings.findChildViewById<FormattingView>(view, 2131362249)
                    if (formattingView != null) {
                        id = 2131362610
                        val nestedScrollView = androidx.viewbinding.ViewBindings.findChildViewById<NestedScrollView>(view, 2131362610)
                        if (nestedScrollView != null) {
                            id = 2131362672
                            val progressIndicator =
                                androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(view, 2131362672)
                            if (progressIndicator != null) {
                                id = 2131362973
                                val textTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973)
                                if (textTitle != null) {
                                    id = 2131362976
                                    val textEdited = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362976)
                                    if (textEdited != null) {
                                        id = 2131362989
                                        val textScore = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362989)
                                        if (textScore != null) {
                                            id = 2131363010
                                            val toolbar = androidx.viewbinding.ViewBindings.findChildViewById<MaterialToolbar>(view, 2131363010)
                                            if (toolbar != null) {
                                                // The root must be a CoordinatorLayout, or the cast
                                                // throws ClassCastException.
                                                return VoteBottomSheetBinding(
                                                    view as CoordinatorLayout, buttonVoteDown, buttonVoteUp,
                                                    formattingView, nestedScrollView, progressIndicator,
                                                    textTitle, textEdited, textScore, toolbar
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
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The formatter and the line spacing are built on the themed wrapper rather than on
        // requireContext(), so they use the same Context as the sheet's inflater.
        val context = themeWrapper
        // articleSlug is only read in this class, never set, so links depend on whatever slug this
        // sheet's view model already holds.
        val isSchoolTab = viewModel.articleSlug in VoteViewModel.TABS
        optionsDialog = RichTextFormatter(context).apply {
            deferredApply = false
            inlineMode = true
            allowImages = true
            allowLinks = !isSchoolTab
        }
        val binding = binding!!
        binding.toolbar.setNavigationOnClickListener(ClickDispatcher(16, this))
        val horizontalPadding = 16.dp
        binding.formattingView.apply {
            this.horizontalPadding = horizontalPadding
            lineSpacing = a_2.t(context, 4.0f)
        }
        binding.nestedScrollView.apply {
            // The scroll view starts hidden and is faded in only by a Content state.
            visibility = View.INVISIBLE
            setOnScrollChangeListener(ScrollFadeListener(0, binding, this@VoteBottomSheetFragment))
        }
        // The progress indicator follows loadingState, not voteState, which is why the Loading
        // branch below does nothing.
        viewModel.loadingState.observe(viewLifecycleOwner, ::setLoading)
        val lifecycleOwner = viewLifecycleOwner
        val state = viewModel.voteState
        // Collection runs in the view lifecycle's scope, so it ends with the view;
        // repeatOnLifecycle(CREATED) cancels it when the lifecycle drops below CREATED and
        // restarts it when CREATED is reached again.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                state.collect { value ->
                    when (value) {
                        is VoteState.Content -> {
                            val voteData = value.data
                            // The buttons show the raw counts, e.g. 5 and 2, while bindVotes sets
                            // textScore to the net value 3 and chooses the colours.
                            binding.buttonVoteUp.text = voteData.upVotes.toString()
                            binding.buttonVoteDown.text = voteData.downVotes.toString()
                            bindVotes(voteData)
                            // The buttons send the vote on the article shown, as the sheet's VoteClickListener does.
                            binding.buttonVoteUp.setOnClickListener(VoteClickListener(0, this@VoteBottomSheetFragment, value.content))
                            binding.buttonVoteDown.setOnClickListener(VoteClickListener(1, this@VoteBottomSheetFragment, value.content))
                            val content = value.content
                            // Leaves the body unchanged if the formatter is already gone or the
                            // content has no json.
                            binding.formattingView.bindContent(content)
                            binding.textTitle.text = value.title
                            binding.nestedScrollView.transitionAlpha(0.0f, 1.0f, null)
                            if (content.isEdited) {
                                binding.textEdited.visibility = View.VISIBLE
                            }
                        }
                        is VoteState.Error -> binding.formattingView.renderError(value.message)
                        is VoteState.Loading -> Unit
                    }
                }
            }
        }
        binding.buttonVoteUp.bindAlpha(viewModel.upVoteState, viewLifecycleOwner, 0.5f)
        binding.buttonVoteDown.bindAlpha(viewModel.downVoteState, viewLifecycleOwner, 0.5f)
    }

    /** The progress indicator shows while the article loads. */
    fun setLoading(loading: Boolean) {
        binding.progressIndicator.isVisible = loading
    }

    /** Renders the article's body with the sheet's formatter, as ContentRenderTask does for the FAQ's article screen. */
    private fun FormattingView.bindContent(item: VoteItem) {
        // Returns without touching the view when the formatter has been cleared by onDestroyView
        // or the item has no json.
        val formatter = optionsDialog ?: return
        val json = item.json ?: return
        // The cast is unchecked, so a list holding other element types only fails later when an
        // element is used. A null result from parseJson leaves the view as it was; otherwise the
        // list is copied into a new ArrayList for setFormats.
        @Suppress("UNCHECKED_CAST")
        formatter.parseJson(json, item.tags as List<AttachmentData>?, 1f)?.let { setFormats(ArrayList(it), formatter) }
    }

    /** Shows why the article couldn't load where its body would stand. */
    private fun FormattingView.renderError(message: String) {
        // Clearing first means earlier content or an earlier error message is removed before the
        // message is added.
        removeAllViews()
        addView(TextView(context).apply { text = message })
    }

    /**
     * Goes through the lazy on every read, so the provider runs only once; any Number is converted
     * with toInt().
     */
    val themeResId: Int get() = (themeResIdValue.value as Number).toInt()

    /**
     * The Context used for the formatter, the colours in bindVotes and the inflater clone; the
     * cast throws if the provider returned something that is not a Context.
     */
    val themeWrapper: Context get() = themeWrapperValue.value as Context

    /**
     * Follows the same rules as IxlaRiaFragment.bindVotes: net = up minus down picks the score
     * colour by sign, and a userVote of 1 or 0 highlights the up or the down button. Here the
     * colours are resolved against themeWrapper instead of requireContext().
     */
    fun bindVotes(data: VoteData) {
        val userVote = data.userVote
        val net = data.upVotes - data.downVotes
        val primaryColor = resolve(themeWrapper, 2130969231)
        val tertiaryColor = resolve(themeWrapper, 2130969727)
        binding!!.textScore.text = net.toString()
        binding!!.textScore.setTextColor(
            when {
                net > 0 -> primaryColor
                net < 0 -> tertiaryColor
                else -> resolve(themeWrapper, 2130969962)
            }
        )
        binding!!.buttonVoteUp.setTextColor(
            if (userVote == 1) primaryColor else resolve(themeWrapper, 2130969962)
        )
        binding!!.buttonVoteUp.backgroundTintList = when (userVote) {
            // withAlpha(20) gives a faint tint of the chosen colour; valueOf(0) is transparent and
            // removes a highlight left from a previous state.
            1 -> ColorStateList.valueOf(primaryColor).withAlpha(20)
            else -> ColorStateList.valueOf(0)
        }
        binding!!.buttonVoteDown.setTextColor(
            if (userVote == 0) tertiaryColor else resolve(themeWrapper, 2130969962)
        )
        binding!!.buttonVoteDown.backgroundTintList = when (userVote) {
            0 -> ColorStateList.valueOf(tertiaryColor).withAlpha(20)
            else -> ColorStateList.valueOf(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, bindContent stops rendering until the next onViewInflated builds a
        // new formatter.
        optionsDialog = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // If nothing has read themeResId yet, reading it here runs its lazy provider before super
        // builds the inflater.
        val themeResId = themeResId
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // -1 means no theme override, so the default inflater is used
        if (themeResId == -1) {
            return inflater
        }
        // cloneInContext makes createBinding inflate the layout with themeWrapper as its context,
        // so the views pick up that Context's theme.
        return inflater.cloneInContext(themeWrapper)
    }
}
