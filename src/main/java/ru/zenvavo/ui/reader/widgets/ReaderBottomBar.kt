/*
 * A vertical bar with a page text above a row of four icon buttons. setControlsVisible shows or
 * hides the row, and sometimes the text, while a LayoutTransition animates the change.
 * keepTextVisible lets the text follow the buttons even when updateText is false; setPageEnabled
 * sets it and updatePageTextVisibility clears it. The remaining setters restyle the row and the
 * text for another theme, colour or progress display.
 */
package ru.zenvavo.ui.reader.widgets

import app.anim.Interpolators
import callbacks.VisibilityCallback
import app.tasks.FontLoader
import app.res.DrawableLoader
import app.helpers.ThemeColors
import app.reader.zoom.BottomBarTransitionListener
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton

@SuppressLint("ObjectAnimatorBinding")
class ReaderBottomBar(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, DEFAULT_STATE) {

    /**
     * Read from an integer resource and used as milliseconds; setControlsVisible puts it back
     * after an instant change.
     */
    private val animationDuration = resources.getInteger(2131427416).toLong()
    /**
     * When true, setControlsVisible shows or hides the page text with the buttons even if
     * updateText is false.
     */
    private var keepTextVisible = false
    val bookmarkButton: MaterialButton
    val chaptersButton: MaterialButton
    val commentsButton: MaterialButton
    val settingsButton: MaterialButton
    val buttonsLayout: LinearLayout
    val textViewPage: TextView

    /** [buttonsLayout] as the webtoon's scroll (ScrollListener 1) reads it: shown while the controls are. */
    val panel: LinearLayout
        get() = buttonsLayout

    var onShow: VisibilityCallback? = null
    var onHide: VisibilityCallback? = null

    init {

        // Used for both APPEARING and DISAPPEARING below. Its target is null because
        // LayoutTransition clones each animator and sets the target for every view it animates.
        val emptyScrollAnimation = ObjectAnimator.ofPropertyValuesHolder(
            null as Any?, PropertyValuesHolder.ofInt("scrollY", 0, 1)
        )

        orientation = VERTICAL
        gravity = Gravity.CENTER

        // The buttons are built before buttonsLayout because its apply block adds them. Their
        // order from left to right follows the addView calls there: chapters, bookmark, comments,
        // settings.
        chaptersButton = createButton(
            2131231090, a_2.v(context, 16)
        )
        bookmarkButton = createButton(
            2131231009, a_2.v(context, 16)
        )
        commentsButton = createButton(
            2131231042, a_2.v(context, 14)
        )
        settingsButton = createButton(
            2131231065, a_2.v(context, 16)
        )

        textViewPage = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = a_2.v(context, 12)
            }

            // Only left, top and right padding are set; the TextView keeps its own bottom padding.
            setPadding(
                a_2.v(context, 22),
                a_2.v(context, 16),
                a_2.v(context, 22),
                paddingBottom
            )

            typeface = FontLoader.load(context, 2131296266)
            setShadowLayer(3f, 1f, 1f, Color.BLACK)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            textSize = 11f
            // Initial text shown until a page update or setProgress replaces it.
            text = "0 / 0"
        }

        buttonsLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(2131166216).toInt()
            ).apply {
                bottomMargin = a_2.v(context, 6)
            }

            background = DrawableLoader.load(context, 2131230923)

            // Alpha 0xE5 is 229 of 255, about 90% opaque; setBarColor uses the same alpha.
            backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130968875))
                .withAlpha(0xE5)

            orientation = HORIZONTAL

            addView(chaptersButton)
            addView(bookmarkButton)
            addView(commentsButton)
            addView(settingsButton)
        }

        // The text is added first, so it sits above the buttons in this vertical layout.
        addView(textViewPage)
        addView(buttonsLayout)

        val emptyBoundsAnimation = ObjectAnimator.ofPropertyValuesHolder(
            null as Any?, PropertyValuesHolder.ofInt("top", 0, 1),
            PropertyValuesHolder.ofInt("bottom", 0, 1),
            PropertyValuesHolder.ofInt("scrollY", 0, 1)
        )

        layoutTransition = LayoutTransition().apply {

            // LayoutTransition has CHANGING off by default. Enabling it animates size changes of
            // this bar too, not only children that appear or disappear.
            enableTransitionType(LayoutTransition.CHANGING)

            setAnimator(LayoutTransition.DISAPPEARING, emptyScrollAnimation)
            setAnimator(LayoutTransition.APPEARING, emptyScrollAnimation)
            setAnimator(LayoutTransition.CHANGING, emptyBoundsAnimation)
            setAnimator(LayoutTransition.CHANGE_APPEARING, emptyBoundsAnimation)
            setAnimator(LayoutTransition.CHANGE_DISAPPEARING, emptyBoundsAnimation)

            setInterpolator(LayoutTransition.APPEARING, Interpolators.DECELERATE)
            setInterpolator(LayoutTransition.DISAPPEARING, Interpolators.DECELERATE)
            setInterpolator(LayoutTransition.CHANGE_APPEARING, Interpolators.DECELERATE)
            setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, Interpolators.DECELERATE)
            setInterpolator(LayoutTransition.CHANGING, Interpolators.DECELERATE)

            setStartDelay(LayoutTransition.APPEARING, 0L)
            setStartDelay(LayoutTransition.DISAPPEARING, 0L)
            setStartDelay(LayoutTransition.CHANGE_APPEARING, 0L)
            setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L)
            setStartDelay(LayoutTransition.CHANGING, 0L)

            // Applies one duration to every transition type at once.
            setDuration(animationDuration)
        }

        layoutTransition.addTransitionListener(
            BottomBarTransitionListener(this)
        )
    }

    /**
     * Each button has zero width and weight 1, so the four share the row equally. Each button
     * shows only an icon tinted from the theme. Ripple, state animator, background, insets and
     * minimum width are removed so it is flat and fills its slot.
     */
    fun createButton(iconId: Int, iconSize: Int): ru.zenvavo.feature.core.ui.widgets.MaterialButton =
        ru.zenvavo.feature.core.ui.widgets.MaterialButton(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f
            )
            setPadding(
                a_2.v(context, 8),
                paddingTop,
                a_2.v(context, 8),
                paddingBottom
            )
            setIconResource(iconId)
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            iconTint = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130969959))
            iconPadding = 0
            setIconSize(iconSize)

            rippleColor = null
            stateListAnimator = null
            background = null

            insetTop = 0
            insetBottom = 0
            minWidth = 0
        }

    /**
     * The duration is set first so the visibility changes below animate with it: 0 ms when
     * instant, otherwise the resource duration. The text is toggled only when updateText or
     * keepTextVisible is true. For example, visible=false with both false hides only the buttons
     * and leaves the page text showing.
     */
    fun setControlsVisible(
        visible: Boolean,
        updateText: Boolean,
        instant: Boolean
    ) {
        layoutTransition.setDuration(if (instant) 0L else animationDuration)

        if (updateText || keepTextVisible) {
            textViewPage.visibility = if (visible) VISIBLE else GONE
        }

        buttonsLayout.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Can only make the text visible; hide=true leaves it as it is. In both cases keepTextVisible
     * is reset to false.
     */
    fun updatePageTextVisibility(hide: Boolean) {
        if (!hide && textViewPage.visibility != VISIBLE) {
            textViewPage.visibility = VISIBLE
        }
        keepTextVisible = false
    }

    /** The bar's background as [wrapper]'s theme draws it (the book reader's theme). */
    fun setThemeWrapper(wrapper: Context) {
        buttonsLayout.background = DrawableLoader.load(wrapper, 2131230923)
    }

    /** The buttons' bar in [color], about 90% opaque as in init. */
    fun setBarColor(color: Int) {
        buttonsLayout.backgroundTintList = ColorStateList.valueOf(color).withAlpha(0xE5)
    }

    /** The buttons' icons and the page text in [color]. */
    fun setColor(color: Int) {
        // Only children that are MaterialButton are tinted; the as? cast skips any others.
        for (i in 0 until buttonsLayout.childCount) {
            (buttonsLayout.getChildAt(i) as? MaterialButton)?.iconTint = ColorStateList.valueOf(color)
        }
        textViewPage.setTextColor(color)
    }

    /** The page text as the percentage read (the book reader's progress). */
    fun setProgress(percent: Int) {
        // The value is shown as given; for example, 42 gives "42%".
        textViewPage.text = "$percent%"
    }

    /** Whether the page text shows and hides with the buttons (see setControlsVisible). */
    fun setPageEnabled(enabled: Boolean) {
        keepTextVisible = enabled
    }

    companion object {

        const val DEFAULT_STATE: Int = 0
    }
}
