package android.support.v4.media.session

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.reader.branches.TouchColorListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.divider.MaterialDivider
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable

/**
 * The app's own view helpers: dp conversion, press effects, loading states. The build the
 * sources come from merged them under this short name. The trailing `defaults` argument of
 * some calls is the bit mask of the arguments left at their defaults.
 */
@Suppress("ClassName")
object a_2 {

    /** [dp] in pixels of the screen's density, rounded down. */
    @JvmStatic
    fun u(dp: Int): Int = s(dp.toFloat()).toInt()

    /** [dp] in pixels of the screen's density. */
    @JvmStatic
    fun s(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    /** [u] and [s] as properties of the number, as in `15.u`. */
    val Int.u: Int @JvmSynthetic get() = u(this)

    val Float.s: Float @JvmSynthetic get() = s(this)

    /** [dp] in pixels of [context]'s density, rounded down. */
    @JvmStatic
    fun v(context: Context, dp: Int): Int = t(context, dp.toFloat()).toInt()

    /** [dp] in pixels of [context]'s density. */
    @JvmStatic
    fun t(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * Shrinks the view to [scale] while it is pressed and, when [alpha] is above 0, fades it to
     * [alpha]; both come back on release or cancel. [consume] is what the touch listener returns:
     * false leaves the event to the click listener.
     */
    @JvmStatic
    @JvmOverloads
    @SuppressLint("ClickableViewAccessibility")
    fun a(view: View, scale: Float = 0.96f, alpha: Float = 0f, consume: Boolean = false) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    U(v, v.scaleX, scale)
                    if (alpha > 0f) v.animate().alpha(alpha).setDuration(PRESS_MS).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    U(v, v.scaleX, 1f)
                    if (alpha > 0f) v.animate().alpha(1f).setDuration(PRESS_MS).start()
                }
            }
            consume
        }
    }

    @JvmSynthetic
    @JvmName("pressEffect")
    fun View.a(scale: Float = 0.96f, alpha: Float = 0f, consume: Boolean = false) = a(this, scale, alpha, consume)

    @JvmStatic
    fun a(view: View, scale: Float, alpha: Float, consume: Boolean, defaults: Int) = a(
        view,
        if (defaults and 1 != 0) 0.96f else scale,
        if (defaults and 2 != 0) 0f else alpha,
        if (defaults and 4 != 0) false else consume,
    )

    /** Fades the view to [alpha] while it is pressed. */
    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun c(view: View, alpha: Float) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.animate().alpha(alpha).setDuration(PRESS_MS).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().alpha(1f).setDuration(PRESS_MS).start()
            }
            false
        }
    }

    /**
     * Gives the view a ripple of [color] (the theme's highlight colour when null) clipped to
     * [cornerRadius], and a press scale of [scale] when it is above 0.
     */
    @JvmStatic
    @JvmOverloads
    fun View.e(cornerRadius: Float = 0f, color: Int? = null, scale: Float = 0f) {
        val ripple = color?.let { ColorStateList.valueOf(it) } ?: run {
            val value = TypedValue()
            context.theme.resolveAttribute(android.R.attr.colorControlHighlight, value, true)
            if (value.resourceId != 0) ContextCompat.getColorStateList(context, value.resourceId)
            else ColorStateList.valueOf(value.data)
        }
        val mask = GradientDrawable().apply {
            setColor(Color.WHITE)
            this.cornerRadius = cornerRadius
        }
        foreground = RippleDrawable(ripple ?: ColorStateList.valueOf(0x1F000000), null, mask)
        isClickable = true
        if (scale > 0f) a(scale)
    }

    @JvmStatic
    fun e(view: View, cornerRadius: Float, color: Int?, scale: Float, defaults: Int) = view.e(
        if (defaults and 1 != 0) 0f else cornerRadius,
        if (defaults and 2 != 0) null else color,
        if (defaults and 4 != 0) 0f else scale,
    )

    /** Animates the view's scale from [from] to [to]. */
    @JvmStatic
    fun U(view: View, from: Float, to: Float) {
        view.scaleX = from
        view.scaleY = from
        view.animate().scaleX(to).scaleY(to).setDuration(PRESS_MS).start()
    }

    /** Animates the text colour to [pressedColor] while [text] is pressed, back to [normalColor] after. */
    @JvmStatic
    fun b(text: TextView, pressedColor: Int, normalColor: Int) {
        text.setOnTouchListener(TouchColorListener(text, pressedColor, text, normalColor))
    }

    /** While [busy] holds true the view is disabled and faded to [alpha]. */
    @JvmStatic
    fun L(view: View, busy: LiveData<Boolean>, owner: LifecycleOwner, alpha: Float) {
        busy.observe(owner) { loading ->
            val on = loading == true
            view.isEnabled = !on
            view.alpha = if (on) alpha else 1f
        }
    }

    @JvmSynthetic
    @JvmName("bindBusy")
    fun View.L(busy: LiveData<Boolean>, owner: LifecycleOwner, alpha: Float) = L(this, busy, owner, alpha)

    /**
     * While [loading] holds true the button shows a spinner of the theme colour [colorAttr]
     * (its text colour when null) in place of its text and icon and ignores clicks. With
     * [keepText] the text stays, with [keepEnabled] the button stays enabled, and with
     * [keepIcon] the spinner is not shown. [onDone] runs each time loading ends.
     */
    @JvmStatic
    @JvmOverloads
    fun K(
        button: MaterialButton, loading: LiveData<Boolean>, owner: LifecycleOwner,
        colorAttr: Int? = null, keepText: Boolean = false, keepEnabled: Boolean = false,
        keepIcon: Boolean = false, onDone: Runnable? = null,
    ) {
        val text = button.text
        val icon: Drawable? = button.icon
        var wasLoading = false
        loading.observe(owner) { value ->
            val on = value == true
            if (on) {
                if (!keepIcon) {
                    val spec = CircularProgressIndicatorSpec(button.context, null)
                    spec.indicatorColors = intArrayOf(
                        colorAttr?.let { attr ->
                            val tv = TypedValue()
                            button.context.theme.resolveAttribute(attr, tv, true)
                            if (tv.resourceId != 0) ContextCompat.getColor(button.context, tv.resourceId) else tv.data
                        } ?: button.currentTextColor
                    )
                    spec.indicatorSize = button.textSize.toInt() + u(4)
                    spec.trackThickness = u(2)
                    button.icon = IndeterminateDrawable.createCircularDrawable(button.context, spec)
                    button.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                }
                if (!keepText) button.text = null
                if (!keepEnabled) button.isClickable = false
            } else {
                button.text = text
                button.icon = icon
                button.isClickable = true
                if (wasLoading) onDone?.run()
            }
            wasLoading = on
        }
    }

    @JvmStatic
    fun K(
        button: MaterialButton, loading: LiveData<Boolean>, owner: LifecycleOwner, colorAttr: Int?,
        keepText: Boolean, keepEnabled: Boolean, keepIcon: Boolean, onDone: Runnable?, defaults: Int,
    ) = K(
        button, loading, owner,
        if (defaults and 4 != 0) null else colorAttr,
        if (defaults and 8 != 0) false else keepText,
        if (defaults and 16 != 0) false else keepEnabled,
        if (defaults and 32 != 0) false else keepIcon,
        if (defaults and 64 != 0) null else onDone,
    )

    /** Plays a short bounce on the view each time [liked] turns true. */
    @JvmStatic
    fun i(view: View, liked: LiveData<Boolean>, owner: LifecycleOwner) {
        liked.observe(owner) { value ->
            if (value == true) {
                view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(PRESS_MS)
                    .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(PRESS_MS).start() }
                    .start()
            }
        }
    }

    /**
     * While [loading] the text view is a rounded block of [color], [width] wide, in place of its
     * text; after, the text shows again in [color].
     */
    @JvmStatic
    fun R(view: TextView, loading: Boolean, width: Int, color: Int) {
        if (loading) {
            view.minWidth = width
            view.setTextColor(Color.TRANSPARENT)
            view.background = GradientDrawable().apply {
                cornerRadius = s(4f)
                setColor(ColorStateList.valueOf(color).withAlpha(40))
            }
        } else {
            view.minWidth = 0
            view.background = null
            view.setTextColor(color)
        }
    }

    /**
     * Flashes [color] over the view at [amount] opacity, fading out over [duration] ms, and lifts
     * it by [elevation] px meanwhile. Returns the running animator.
     */
    @JvmStatic
    fun d(view: View, amount: Float, elevation: Float, color: Int, duration: Long): Animator {
        val overlay = ColorDrawable(color)
        view.foreground = overlay
        return ValueAnimator.ofFloat(1f, 0f).apply {
            this.duration = duration
            addUpdateListener {
                val f = it.animatedValue as Float
                overlay.alpha = (amount * f * 255).toInt()
                view.translationZ = elevation * f
            }
            start()
        }
    }

    /** A full-width divider for a vertical [LinearLayout]. */
    @JvmStatic
    fun r(context: Context): View = MaterialDivider(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The bookmark rows for [bookmarks] (BookmarkModels) in the list layout [viewType]; [editable]
     * rows (the signed-in user's own) open the folder sheet on a long press.
     */
    @JvmStatic
    fun W(bookmarks: List<Any>, viewType: app.bookmarks.BookmarksViewType, editable: Boolean): List<app.bookmarks.BookmarkItem> =
        bookmarks.map {
            val model = it as ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
            if (viewType == app.bookmarks.BookmarksViewType.LIST) app.bookmarks.FlaggedBookmarkItem(model, editable)
            else app.bookmarks.PinnedBookmarkItem(model, editable)
        }

    private const val PRESS_MS = 120L
}
