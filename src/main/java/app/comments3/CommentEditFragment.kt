/*
 * Hosts the comment form: it shows the comment being replied to or the pin controls, fills the
 * editor when an existing comment is edited, and hands the editor to the view model on send. A
 * SendEvent from the view model's channel is passed back through the router under commentRef
 * before the screen exits, and destroying the view sends Unit under the same key.
 */
package app.comments3

import android.os.Bundle
import android.text.style.CharacterStyle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.helpers.ThemeColors
import app.html.spans.HtmlRenderer
import app.image.ImageLoader
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.recycler.CommentsScreen
import app.navigation.router
import api.SourceLookup
import app.text.spans2.BracketSpan
import app.text.spans2.SpoilerSpan
import app.text.spans2.ToggleClickableSpan
import ui.base.BranchActionListener
import app.ui.binding.RootToolbarBinding
import androidx.core.view.WindowInsetsCompat
import ui.base.BaseFragment

class CommentEditFragment : BaseFragment<RootToolbarBinding>(), CommentsScreen, BranchActionListener {

    val viewModel: CommentEditorViewModel by viewModels()

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Spans restored from saved state carry stale colors, so the theme colors are applied again
        if (savedInstanceState != null && !binding.text.text.isNullOrEmpty()) {
            // Each color is resolved only on first use, so theme lookups happen just for span
            // kinds present in the text.
            val spoilerBg = lazy { ThemeColors.resolveColor(requireContext(), com.google.android.material.R.attr.colorSurfaceVariant) }
            val spoilerFg = lazy { ThemeColors.resolveColor(requireContext(), com.google.android.material.R.attr.colorOnSurfaceVariant) }
            val textColor = lazy { ThemeColors.resolveColor(requireContext(), com.google.android.material.R.attr.colorOnSurface) }
            val text = binding.text.text!!
            for (span in text.getSpans(0, text.length, CharacterStyle::class.java)) {
                when (span) {
                    is ToggleClickableSpan -> {
                        span.activeColor = spoilerBg.value
                        span.backgroundColor = textColor.value
                    }
                    is SpoilerSpan -> {
                        span.textColor = spoilerFg.value
                        span.backgroundColor = textColor.value
                    }
                    is BracketSpan -> {
                        span.backgroundColor = spoilerFg.value
                        span.textColor = textColor.value
                    }
                }
            }
        }
    }

    fun navigateUp(): Boolean {
        router().exit()
        return true
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RootToolbarBinding {
        return RootToolbarBinding.inflate(inflater, container, false)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Bottom padding tracks the combined system bar and keyboard insets, so the form stays
        // above the keyboard.
        applyWindowInsets(binding.root, WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()) { insets -> binding.root.updatePadding(bottom = insets.bottom) }

        // Any state change just reruns setState; the observed value itself is not read.
        viewModel.state.observe(viewLifecycleOwner) { setState() }

        val events = viewModel.eventChannel.receiveAsFlow()
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts when it returns
            // there, so results are never routed while the screen is stopped.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A SendEvent is the form's result (the review's screen adds or replaces the comment
                // it carries) and closes the editor; other events are ignored here.
                events.collect { event ->
                    if (event is SendEvent) {
                        router().sendResult(viewModel.commentRef, event)
                        router().exit()
                    }
                }
            }
        }

        binding.toolbar.setNavigationIcon(2131231077)
        binding.toolbar.setNavigationIconTint(ThemeColors.resolveColor(requireContext(), 2130969959))
        binding.toolbar.setNavigationOnClickListener { navigateUp() }

        // The pin-comment row is hidden in both modes; the quoted-comment block appears only when
        // replying to a comment.
        binding.layoutPinComment.isGone = true
        val comment = viewModel.comment
        binding.layoutComment.isGone = comment == null

        if (comment != null) {
            binding.toolbar.setTitle(2131952444)

            // The preview renderer drops the br and blockquote handlers, so the quoted text is
            // rendered without those tags' usual handling.
            val gone = HtmlRenderer(requireContext(), true).apply {
                handlers.remove("br")
                handlers.remove("blockquote")
            }
            binding.name.text = comment.author.username
            binding.content.text = gone.fromHtml(comment.content)
            comment.author.avatarUrl?.let { url -> ImageLoader.load(binding.imageView, url, 2131231339) }
        } else {
            // Cancel and pin are wired only in this branch; toggling pin flips sticky and calls
            // setState to refresh the send label and pin opacity.
            setState()
            binding.cancel.setOnClickListener { navigateUp() }
            binding.pin.setOnClickListener {
                viewModel.sticky = !viewModel.sticky
                setState()
            }
        }

        // Focus is requested on finger up, and the event still goes to the view's own handling,
        // whose result is returned.
        binding.text.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                v.requestFocus()
            }

            v.onTouchEvent(event)
        }

        // When editing, the editor starts with the existing comment's HTML rendered as spans.
        viewModel.editComment?.let {
            val gone = HtmlRenderer(requireContext(), true)
            binding.text.setText(gone.fromHtml(it.content))
        }

        binding.button.apply {
            text = getString(2131952450)
            // The editor view itself, not its text, is passed to send.
            setOnClickListener { viewModel.send(binding.text) }
        }

        // Focus is taken before the focus listener exists, so this first focus gain does not
        // change toolbar2; afterwards toolbar2 shows only while the editor has focus.
        binding.text.requestFocus()
        binding.text.setOnFocusChangeListener { _, hasFocus ->
            binding.toolbar2.isVisible = hasFocus
        }
        binding.text.editorToolbar = binding.toolbar2
    }

    fun setState() {
        // The send label and pin opacity both follow sticky: 1.0 when pinned, 0.4 when not.
        binding.send.text = getString(if (viewModel.sticky) 2131952637 else 2131952303)
        binding.pin.alpha = if (viewModel.sticky) 1.0f else 0.4f
        binding.hint.text = getString(2131952646)
    }

    override fun applyScreenTransition(screen: FragmentScreen, transaction: FragmentTransaction) {
        // The four animations are used, in order, for enter, exit, pop enter and pop exit.
        transaction.setCustomAnimations(2130837539, 2130837541, 2130837540, 2130837542)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unit is sent under commentRef every time the view is destroyed, including after a
        // SendEvent result for the same key.
        router().sendResult(viewModel.commentRef, Unit)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // The default source keeps the normal inflater; any other source gets a clone whose
        // context carries that source type's theme.
        val isDefault = viewModel.sourceId == SourceLookup.defaultSource.apiSlug
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return if (isDefault) {
            inflater
        } else {
            inflater.cloneInContext(ContextThemeWrapper(requireContext(), SourceLookup.findSourceType(viewModel.sourceId).getThemeRes(requireActivity())))
        }
    }
}
