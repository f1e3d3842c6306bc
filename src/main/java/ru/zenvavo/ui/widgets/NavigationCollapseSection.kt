/*
 * A vertical navigation section made of a clickable header row (title and arrow) above
 * expandContainer, which holds the menu rows. Assigning expanded shows or hides that container
 * with a slide animation, rotates the arrow and notifies expandListener. When the collapsible
 * attribute is set, expandContainer holds two pages: menus fills the main page, secondMenus fills
 * the second one under a back button, and animateContainers slides between them. Each menu row is
 * clicked through ActionClickListener with its MenuItemData. The header, back button and check
 * button are each given SectionToggleListener with a different integer code.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import app.helpers.ThemeColors
import app.ui.actions2.ActionClickListener
import app.ui.actions2.MenuItemData
import app.ui.actions2.OnMenuItemSelectedListener
import app.ui.actions2.SectionToggleListener
import easing.Easings
import navmenu.ExpandListener
import ru.zenvavo.R

class NavigationCollapseSection @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val collapsible: Boolean
    private val titleView: TextView
    private val arrowView: ImageView

    /**
     * Built eagerly, with padding, because init adds it at once; it is the target of expanded and,
     * without collapsible, the direct parent of the rows.
     */
    val expandContainer = createContainer(true)

    /**
     * The lazy pages are only touched after a collapsible check, so non-collapsible sections never
     * create them.
     */
    private val mainContainer by lazy { createContainer(false) }
    private val secondContainer by lazy { createContainer(false) }

    var expanded: Boolean = true
        set(value) {
            val container = expandContainer
            // Compares against the container's real visibility rather than the field. The
            // container starts visible, so assigning true in init does nothing, while false hides
            // it and animates.
            val visible = container.visibility == VISIBLE
            if (visible == value) return

            field = value
            container.visibility = if (value) VISIBLE else GONE
            // The listener is called before the animations start; during init it is still null, so
            // the initial state is never reported.
            expandListener?.onExpandChanged(this, value)

            container.clearAnimation()
            container.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    if (container.visibility == VISIBLE) R.anim.slide_in_down else R.anim.slide_out_up
                )
            )

            arrowView.clearAnimation()
            arrowView.animate()
                .rotation(if (container.visibility == VISIBLE) 180f else 0f)
                .setDuration(200)
                .setInterpolator(Easings.standard)
                .start()
        }

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.NavigationCollapseSection, 0, 0)
        // Read before any container setup, because init and every setter branch on it.
        collapsible = a.getBoolean(1, false)
        val title = a.getString(2)

        titleView = TextView(context).apply {
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply { weight = 1f }
            typeface = ResourcesCompat.getFont(context, R.font.inter_medium)
            textSize = 15f
            text = title
        }

        arrowView = ImageView(context).apply {
            layoutParams = LayoutParams(a_2.v(context, 14), a_2.v(context, 14))
            setImageResource(R.drawable.ic_action_rowback2)
            imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorOnSurfaceVariant))
        }

        addView(LinearLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            orientation = HORIZONTAL
            setPadding(a_2.v(context, 18), a_2.v(context, 12), a_2.v(context, 18), a_2.v(context, 12))
            addView(titleView)
            addView(arrowView)
            setOnClickListener(SectionToggleListener(this@NavigationCollapseSection, 2))
        })
        addView(expandContainer)

        if (collapsible) {
            expandContainer.addView(mainContainer)
            expandContainer.addView(secondContainer)
            secondContainer.visibility = GONE
        }

        // Applies the initial state through the setter.
        expanded = a.getBoolean(0, true)
        // Then the arrow angle is set directly, so it matches the visibility the setter just
        // applied.
        arrowView.rotation = if (expandContainer.visibility == VISIBLE) 180f else 0f

        a.recycle()
    }

    /**
     * Null keeps the rows already shown. Any other list replaces them all. Rows after the first
     * get a small top margin.
     */
    var menus: List<MenuItemData>? = null
        set(value) {
            field = value
            val menus = value ?: return
            val mainContainer = if (this.collapsible) this.mainContainer else this.expandContainer

            mainContainer.removeAllViews()

            for ((index, item) in menus.withIndex()) {
                val itemView = createMenuItemView(item, index > 0)
                mainContainer.addView(itemView)
            }
        }

    /**
     * Ignored entirely unless collapsible. Each assignment rebuilds the second page starting with
     * a fresh back button, so a null list leaves only that button.
     */
    var secondMenus: List<MenuItemData>? = null
        set(value) {
            if (!collapsible) return
            field = value
            secondContainer.removeAllViews()

            this.secondContainer.addView(backButton)

            if (value != null) {
                for ((index, item) in value.withIndex()) {
                    val itemView = createMenuItemView(item, index > 0)
                    secondContainer.addView(itemView)
                }
            }
        }

    var listener: OnMenuItemSelectedListener? = null

    private var expandListener: ExpandListener? = null

    fun setExpandListener(listener: ExpandListener?) {
        expandListener = listener
    }

    fun createContainer(withPadding: Boolean): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            orientation = VERTICAL

            if (withPadding) {
                setPadding(a_2.v(context, 6), a_2.v(context, 6), a_2.v(context, 6), a_2.v(context, 6))
            }
        }
    }

    /**
     * A getter with no backing field, so every read builds a new button; secondMenus reads it once
     * per assignment.
     */
    private val backButton: MaterialButton
        get() = MaterialButton(context, null).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, a_2.v(context, 32)
            )
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            insetBottom = 0
            insetTop = 0
            cornerRadius = a_2.v(context, 6)
            stateListAnimator = null

            setIconResource(R.drawable.ic_action_back)
            iconSize = a_2.v(context, 12)
            iconGravity = MaterialButton.ICON_GRAVITY_START
            iconTint = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorOnSurfaceVariant))

            a_2.e(this, 0f, null, 0f, 7)
            setOnClickListener(SectionToggleListener(this@NavigationCollapseSection, 0))
        }

    /**
     * Builds a fixed-height row: an optional icon sized from item.height, a title that takes the
     * remaining width, and a trailing check button only when item.checked.
     */
    private fun createMenuItemView(item: MenuItemData, marginTop: Boolean): LinearLayout {
        val itemTitle = TextView(context).apply {
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply { weight = 1f }
            textSize = 14f
            text = item.title
        }

        return LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.standard_48).toInt()
            ).apply {
                topMargin = if (marginTop) a_2.v(context, 2) else 0
            }
            gravity = Gravity.CENTER_VERTICAL
            orientation = HORIZONTAL
            // Only the start padding is changed; the other sides keep their current values.
            setPadding(a_2.v(context, 14), paddingTop, paddingRight, paddingBottom)

            item.icon?.let { icon ->
                val iconView = ImageView(context).apply {
                    layoutParams = LayoutParams(
                        a_2.t(context, 12.5f).toInt(), item.height
                    ).apply {
                        marginEnd = a_2.v(context, 10)
                        topMargin = a_2.t(context, 0.5f).toInt()
                    }
                    setImageResource(icon)
                    imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorOnSurfaceVariant))
                }
                addView(iconView)
            }
            addView(itemTitle)
            if (item.checked) {
                val checkIcon = MaterialButton(context, null).apply {
                    layoutParams = LayoutParams(
                        a_2.v(context, 100), LayoutParams.MATCH_PARENT
                    )
                    rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
                    backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                    insetBottom = 0
                    insetTop = 0
                    minHeight = 0
                    cornerRadius = a_2.v(context, 6)
                    stateListAnimator = null

                    setIconResource(R.drawable.ic_action_checked)
                    iconSize = a_2.v(context, 12)
                    iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
                    iconPadding = a_2.v(context, 68)
                    iconTint = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorOnSurfaceVariant))

                    a_2.e(this, 0f, null, 0f, 7)
                    setOnClickListener(SectionToggleListener(this@NavigationCollapseSection, 1))
                }
                addView(checkIcon)
            }
            setOnClickListener(ActionClickListener(this@NavigationCollapseSection, 1, item))
        }
    }

    /**
     * Acts only when the requested page is not already showing. That means main is visible and the
     * second page is asked for, or main is hidden and main is asked for; other calls do nothing.
     * Both slide animations start before visibility is switched, and that switch is what leaves
     * exactly one page visible.
     */
    fun animateContainers(showSecond: Boolean) {
        if (!collapsible) return
        val isFirstVisible = mainContainer.visibility == View.VISIBLE
        if (isFirstVisible == showSecond) {
            val animFirst = AnimationUtils.loadAnimation(
                context,
                if (showSecond) R.anim.slide_first_view_out else R.anim.slide_first_view_in
            )
            mainContainer.clearAnimation()

            secondContainer.clearAnimation()

            mainContainer.startAnimation(animFirst.apply { interpolator = Easings.standard })
            secondContainer.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    if (showSecond) R.anim.slide_second_view_in else R.anim.slide_second_view_out
                ).apply { interpolator = Easings.standard }
            )

            mainContainer.visibility = if (showSecond) View.GONE else View.VISIBLE
            secondContainer.visibility = if (showSecond) View.VISIBLE else View.GONE
        }
    }
}
