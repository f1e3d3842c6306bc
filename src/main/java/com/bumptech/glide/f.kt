package com.bumptech.glide

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The app's own popup and view-state helpers, which the build the sources come from merged
 * under this short name. The trailing `defaults` argument is the bit mask of the arguments
 * left at their defaults.
 */
@Suppress("ClassName")
object f {

    /**
     * Shows a popup below [anchor]: [fill] puts the content into the popup's vertical
     * [LinearLayout], or returns the view (or views) to put there, then [setup] gets the shown
     * popup (to dismiss it on a selection). A [width] of 0 wraps the content. With [onFade], the
     * anchor's foreground is dimmed while the popup shows and fades back in when it closes;
     * [onFade] gets that fade, so that the caller can stop it.
     */
    @JvmStatic
    @JvmOverloads
    fun R(
        anchor: View, width: Int = 0, yOffset: Int = 0, gravity: Int = 0,
        fill: (Any?) -> Any?, setup: ((PopupWindow) -> Unit)? = null, onFade: ((ValueAnimator) -> Unit)? = null,
    ): PopupWindow {
        val content = LinearLayout(anchor.context).apply { orientation = LinearLayout.VERTICAL }
        when (val made = fill(content)) {
            is View -> content.addView(made)
            is List<*> -> made.forEach { content.addView(it as View) }
        }
        val popup = PopupWindow(
            content,
            if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popup.elevation = 8 * anchor.resources.displayMetrics.density
        val foreground = anchor.foreground
        if (onFade != null && foreground != null) {
            foreground.alpha = 96
            popup.setOnDismissListener {
                val fade = ValueAnimator.ofInt(foreground.alpha, 255).setDuration(200)
                fade.addUpdateListener { foreground.alpha = it.animatedValue as Int }
                onFade(fade)
                fade.start()
            }
        }
        popup.showAsDropDown(anchor, 0, yOffset, gravity)
        setup?.invoke(popup)
        return popup
    }

    /**
     * A tooltip of [text] ([textSize] sp where above 0; the review screen's views button shows
     * one), shown by its [Tooltip.showBelow]. [owner] and [icon] as the callers hand them.
     */
    @JvmStatic
    fun p(context: Context, text: CharSequence, textSize: Float, owner: Any?, icon: Any?, defaults: Int) = Tooltip(context, text, textSize)

    /**
     * A tooltip of [text], [width] dp wide (the title page's search guide, DispatchRunnable's else), shown by
     * popup.PostLayoutTask; [owner] as the caller hands it.
     */
    @JvmStatic
    fun o(context: Context, text: CharSequence, width: Int, owner: Any?, defaults: Int) = Tooltip(context, text, 0f, width)

    class Tooltip(private val context: Context, private val text: CharSequence, private val textSize: Float, private val width: Int = 0) {
        /** Shows the tooltip under [anchor], [yOffset] pixels down, as a popup of [R]; [width] dp wide when given. */
        fun showBelow(anchor: View, yOffset: Int = 0) = R(anchor, (width * context.resources.displayMetrics.density).toInt(), yOffset, fill = { content ->
            val view = TextView(context)
            view.text = text
            if (textSize > 0f) view.textSize = textSize
            (content as LinearLayout).addView(view)
        })

        /** [showBelow] at [y] pixels down; [x] (0 where the team page's counters call it) is not used. */
        fun r(anchor: View, x: Int, y: Int) = showBelow(anchor, y)

        /** Whether it can show by [anchor]: a popup needs an anchor in a window. */
        fun canShowOn(anchor: View) = anchor.isAttachedToWindow
    }

    @JvmStatic
    fun R(
        anchor: View, width: Int, yOffset: Int, gravity: Int, fill: (Any?) -> Any?,
        setup: ((PopupWindow) -> Unit)?, onFade: ((ValueAnimator) -> Unit)?, defaults: Int,
    ): PopupWindow = R(anchor, width, yOffset, gravity, fill, setup, onFade)

    /**
     * The fragment operation state that the view shows, numbered as the operations hold it:
     * 2 visible, 3 gone, 4 invisible (a visible view of alpha 0 counts as invisible).
     */
    @JvmStatic
    fun c(view: View): Int = when {
        view.alpha == 0f && view.visibility == View.VISIBLE -> 4
        view.visibility == View.VISIBLE -> 2
        view.visibility == View.GONE -> 3
        else -> 4
    }
}
