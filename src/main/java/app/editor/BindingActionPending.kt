package app.editor

// Moved verbatim out of BindingAction.kt: the expandable text item's height animation and its
// binding. They wait on app.animation.ContentInterpolator (in no file), ExpandableTextBinding's
// content and toggle (the built binding has neither), ItemActionFunction's kind 3 (its else, in
// ItemActionFunctionPending.kt) and BanClickListener kinds 9 and 10 (in BanClickListenerPending.kt),
// the only callers of animateHeight. Listed in excluded-sources.txt.

import android.animation.ValueAnimator
import app.animation.ContentInterpolator
import app.model2.HeightAnimatorListener
import app.reader.branches.ItemActionFunction
import app.text.links.LinkTouchHandler
import delegates.DelegateViewHolder
import app.ui.binding.ExpandableTextBinding
import D9.BanClickListener
import app.html.spans.HtmlRenderer
import app.ui.presenter.MediaViewCallbacks
import np.NPFog

/** Animates the text between its full height and at most four lines and updates the toggle label. */
fun animateHeight(holder: DelegateViewHolder, isExpanded: Boolean) {

    val binding = holder.binding as ExpandableTextBinding
    val maxLines = 4

    val lineHeight = binding.content.lineHeight
    val textView = binding.content
    // All lines times the spacing multiplier. For example, 10 lines of 40 px at 1.2 give 480 px.
    val fullHeight = (textView.lineSpacingMultiplier * (textView.lineCount * lineHeight).toFloat()).toInt()

    val collapsedLineHeight = textView.lineHeight
    val lineCount = textView.lineCount
    // Capped at four lines: 10 lines of 40 px at 1.0 collapse to 160 px. A 3-line text keeps 120
    // px, so its animation runs between equal heights.
    val collapsedHeight = (textView.lineSpacingMultiplier *
            (collapsedLineHeight * (if (lineCount > maxLines) maxLines else lineCount)).toFloat()).toInt()

    val context = holder.context
    val toggle = binding.toggle
    val textId: Int

    // isExpanded is the target state: true grows from the collapsed to the full height, false
    // shrinks back. Each branch picks its own label.
    if (isExpanded) {

        val animator = ValueAnimator.ofInt(collapsedHeight, fullHeight)
        animator.addUpdateListener(HeightAnimatorListener(binding, 0))
        animator.interpolator = ContentInterpolator(0)
        animator.duration = 240L
        animator.start()
        textId = NPFog.d(2070200002)
    } else {

        val animator = ValueAnimator.ofInt(fullHeight, collapsedHeight)
        animator.addUpdateListener(HeightAnimatorListener(binding, 1))
        animator.interpolator = ContentInterpolator(0)
        animator.duration = 240L
        animator.start()
        textId = 2131952210
    }

    // The label changes at once, not when the 240 ms animation ends.
    toggle.text = context.getString(textId)
}

/** Sets up the expandable text item of an adapter delegate. */
fun bindExpandableText(renderer: HtmlRenderer, callbacks: MediaViewCallbacks): DelegateViewHolder.() -> Unit = {
    val views = binding as ExpandableTextBinding
    views.toggle.setOnClickListener(BanClickListener(this, 9))
    views.content.setOnClickListener(BanClickListener(this, 10))
    views.content.movementMethod = LinkTouchHandler
    bind(ItemActionFunction(this, renderer, callbacks, 3))
}
