/*
 * Provides the comment input bar: a rich-text field with send and close buttons, and a header
 * shown while a reply or edit target is set. Owners set reply or editing and listen through the
 * on* callbacks; the bar itself never sends or dismisses anything. The setters fill the header, or
 * for edits the input, before storing the value. They then recompute header visibility, so reply
 * wins over editing only when the header is clicked.
 */
package ru.zenvavo.feature.comments.ui.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.html.spans.HtmlRenderer
import databinding.CommentBottomBarBinding
import dimens.DimensionUtils
import easing.Easings
import effects.pressScale
import app.images.loadImage
import ru.zenvavo.R
import ru.zenvavo.client.model.comment.Comment

@SuppressLint("ClickableViewAccessibility")
class CommentBottomBar(context: Context, set: AttributeSet?) : FrameLayout(context, set, 0) {
    /**
     * Inflated without attaching so that init can configure the views first and add the root as
     * the last step.
     */
    private val binding = CommentBottomBarBinding.inflate(LayoutInflater.from(context), this, false)
    private val spanner by lazy { HtmlRenderer(context, false) }

    val text: Editable?
        get() = binding.input.text

    /**
     * Setting null keeps the old header views but hides the header unless an edit is still set.
     */
    var reply: Comment? = null
        set(value) {
            if (value != null) {
                setReplyData(value)
            }
            field = value
            updateHeaderVisibility()
        }

    /**
     * Clearing an active edit also empties the input; clearing when nothing was being edited
     * leaves typed text alone.
     */
    var editing: Comment? = null
        set(value) {
            if (value != null) {
                setEditingData(value)
            } else if (field != null) {
                setText(null)
            }
            field = value
            updateHeaderVisibility()
        }

    var onShown: (() -> Unit)? = null
    var onSend: ((Editable) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onHeaderClicked: ((Comment) -> Unit)? = null
    var onHeaderDismiss: (() -> Unit)? = null

    init {
        // Stops parents from stealing the gesture so the multi-line input can scroll itself;
        // returning false lets the EditText still handle the touch.
        binding.input.setOnTouchListener { _, _ ->
            binding.input.parent?.requestDisallowInterceptTouchEvent(true)
            false
        }

        // Focus switches the window to resize mode so the keyboard pushes the bar up instead of
        // covering it.
        binding.input.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                onShown?.invoke()
            }
        }

        binding.input.editorToolbar = binding.toolbar

        binding.send.indicatorSize = DimensionUtils.dpToPx(18)
        binding.send.trackThickness = DimensionUtils.dpToPx(2)
        binding.send.alphaWhenLoading = 0.5F
        val easing = Easings.standard
        pressScale(binding.send, .96F, .78F, easing)

        pressScale(binding.close, .96F, -1.0F, easing)

        binding.send.setOnClickListener {
            // A null Editable means there is nothing to send, so the callback is skipped.
            onSend?.invoke(text ?: return@setOnClickListener)
        }

        binding.close.setOnClickListener {
            onDismiss?.invoke()
        }

        binding.linearLayoutHeader.setOnClickListener {
            // When both are set, the reply comment is passed rather than the edited one.
            onHeaderClicked?.invoke(
                reply ?: editing ?: return@setOnClickListener
            )
        }

        binding.closeReply.setOnClickListener {
            onHeaderDismiss?.invoke()
        }

        // Hidden until reply or editing is assigned.
        binding.linearLayoutHeader.isVisible = false
        addView(binding.root)
    }

    private fun setEditingData(value: Comment) {
        binding.icon.setImageResource(R.drawable.ic_comment_bar_edit)
        binding.avatar.isVisible = false
        binding.name.isVisible = false

        binding.spanner.text = context.getString(R.string.comments_bar_edit_title)

        // Line breaks and quotes are not converted to spans in the input field
        val editSpanner = HtmlRenderer(context, true)
        val handlers = editSpanner.handlers
        handlers.remove("br")
        handlers.remove("blockquote")
        binding.input.setText(editSpanner.fromHtml(value.content))
        // Puts the caret after the loaded text; 0 covers a null Editable.
        binding.input.setSelection(text?.length ?: 0)
    }

    private fun setReplyData(value: Comment) {
        binding.icon.setImageResource(R.drawable.ic_comment_bar_reply)
        binding.avatar.isVisible = true
        binding.name.isVisible = true

        val user = value.author
        val avatarUrl = user.avatarUrl
        if (avatarUrl != null) {
            binding.avatar.loadImage(avatarUrl, R.drawable.user_default_avatar)
        } else {
            // Cleared so that a previous reply's avatar does not remain visible.
            binding.avatar.setImageDrawable(null)
        }

        binding.name.text = user.username
        binding.spanner.text = spanner.fromHtml(value.content)
    }

    fun updateHeaderVisibility() {
        binding.linearLayoutHeader.isVisible = reply != null || editing != null
    }

    fun setIsLoading(value: Boolean) {
        binding.send.isLoading = value
    }

    fun setText(value: Editable?) {
        binding.input.text = value
    }
}
