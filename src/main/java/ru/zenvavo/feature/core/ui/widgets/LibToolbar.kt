/*
 * Extends the Material toolbar with an end-aligned horizontal row for action buttons, an optional
 * search view with a toggle button, a badge on that button while a query is kept, and a background
 * fade driven by an AppBarLayout. Styled attributes read in the second init block set the margins,
 * icon size, padding, search flags and navigation. Property initializers and init blocks run in
 * declaration order, so the first init block runs before layout exists and must not touch it.
 * Search opens through showSearch and setSearchVisibility. handleBackPress closes it or clears the
 * query, and onLayout re-attaches the badge once its anchor is in the view tree.
 */
package ru.zenvavo.feature.core.ui.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import com.google.android.material.badge.BadgeUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.marginEnd
import androidx.core.view.updateLayoutParams
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import badges.BadgeDelegate
import buttons.ButtonFactory
import app.helpers.ThemeColors
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import databinding.SearchBinding
import dimens.DimensionUtils
import com.google.android.material.badge.BadgeDrawable as BadgeIcon
import listeners.OnBackListener
import ru.zenvavo.R.styleable as StyleableAttrs
import ru.zenvavo.R

class LibToolbar(context: Context, attrs: AttributeSet?) : MaterialToolbar(context, attrs, 0) {
    /**
     * Inflated only on first use, with this toolbar as parent for layout params but not attached;
     * the searchable setter adds its root.
     */
    private val searchBinding: Lazy<SearchBinding> = lazy {
        SearchBinding.inflate(LayoutInflater.from(context), this, false)
    }
    /**
     * Built on first access with the iconSize and actionButtonPadding current at that moment, so
     * both must be set before searchable or badge code touches it.
     */
    private val buttonSearch: Lazy<MaterialButton> = lazy {
        createActionButton(R.drawable.ic_search, iconSize).apply {
            setOnClickListener { showSearch(this@LibToolbar) }
        }
    }
    /**
     * Creating the delegate also builds buttonSearch, because createBadgeDelegate anchors the
     * badge to that button.
     */
    private val badgeDelegate: Lazy<BadgeDelegate> = lazy {
        createBadgeDelegate(this)
    }
    /**
     * Used by bindAppBarLayout; each frame writes the animated int straight into the background
     * alpha, so its start and end values belong in 0..255.
     */
    private val animator by lazy {
        ValueAnimator().apply {
            interpolator = FastOutLinearInInterpolator()
            duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            addUpdateListener {
                background.alpha = it.animatedValue as Int
            }
        }
    }

    /**
     * Pixel size handed to createActionButton; changing it later does not resize buttons that
     * already exist.
     */
    var iconSize = 0
    /**
     * Horizontal padding of action buttons in pixels; the setter also sets the row's end margin so
     * that margin plus padding equals 20dp, e.g. 14dp of padding leaves a 6dp margin.
     */
    var actionButtonPadding: Int = 0
        get() = field
        set(value) {
            field = value
            val marginEnd = DimensionUtils.dpToPx(context, 20) - value
            // Skips the layout request when the margin is already right.
            if (layout.marginEnd != marginEnd) {
                layout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.marginEnd = marginEnd
                }
            }
        }

    /**
     * Read only inside the searchable setter, so it must be set before searchable becomes true to
     * have any effect.
     */
    var searchButton: Boolean = true
    /**
     * True puts the search view first and hides the action row while it is open; false appends it
     * and hides only the search button.
     */
    var searchHideContent: Boolean = true

    var navigation: Boolean = false
        set(value) {
            field = value
            // setSearchVisibility swaps this drawable for another one while search is open, but
            // only when navigation is true.
            navigationIcon = if (value) context.getDrawable(2131231196) else null
        }

    var searchable: Boolean = false
        set(value) {
            field = value

            if (value) {
                if (searchButton) {
                    // With a toggle button the search view starts hidden until showSearch; without
                    // one it stays shown.
                    searchBinding.value.root.isGone = true
                }
                // The parent check stops repeated true assignments from adding the view twice.
                if (searchBinding.value.root.parent == null) {
                    // Index 0 puts the search view before the content, -1 appends it
                    addView(searchBinding.value.root, if (searchHideContent) 0 else -1)
                }

                if (searchButton) {
                    // The button goes to index 0 of the action row, before any buttons already
                    // there.
                    attachButtonIfDetached(this, buttonSearch.value)
                }
            } else {
                // Reading searchBinding.value here inflates the binding even if search was never
                // turned on.
                removeView(searchBinding.value.root)
                if (searchButton) {
                    layout.removeView(buttonSearch.value)
                }
            }
        }

    init {
        setTitleTextAppearance(context, 2132017742)
        setSubtitleTextAppearance(context, 2132017740)
        // Title and subtitle colors come from theme attributes
        setTitleTextColor(ThemeColors.resolveColor(context, 2130970024))
        setSubtitleTextColor(ThemeColors.resolveColor(context, 2130970027))
        // Clearing the layout transition makes adding and removing the search view and buttons
        // happen without animation.
        layoutTransition = null
        minimumHeight = resources.getDimension(2131165266).toInt()
        setContentInsetsRelative(DimensionUtils.dpToPx(context, 12), 0)
        // Together with the 12dp start inset, this leaves no extra gap after the navigation icon
        // or before the title.
        contentInsetStartWithNavigation = 0
        titleMarginStart = 0
        elevation = 0f
    }

    /**
     * Holds the action buttons, packed to the end and centered vertically; it exists only from the
     * second init block on.
     */
    private val layout = LinearLayout(context).apply {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
    }

    init {
        // Index 0 feeds actionButtonPadding, 1 the end margin, 2 the start margin, 3 iconSize, 4
        // navigation, 5 searchButton, 6 searchHideContent and 7 turns search on.
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.LibToolbar, 0, 0)
        val endMargin = array.getDimensionPixelSize(1, DimensionUtils.dpToPx(context, 6))
        val startMargin = array.getDimensionPixelSize(2, DimensionUtils.dpToPx(context, 6))

        val layoutParams = Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginStart = startMargin
            marginEnd = endMargin
        }

        // The row must be added before actionButtonPadding is set, because that setter updates the
        // row's layout params.
        addView(layout, layoutParams)

        iconSize = array.getDimension(3, DimensionUtils.dpToPxFloat(16f)).toInt()
        // The setter overwrites the end margin from index 1 with 20dp minus this padding whenever
        // the two differ.
        actionButtonPadding = array.getDimension(0, DimensionUtils.dpToPxFloat(14f)).toInt()

        // The two search flags are read only when search is on, and they are assigned before
        // searchable so its setter sees them.
        if (array.getBoolean(7, false)) {
            searchButton = array.getBoolean(5, true)
            searchHideContent = array.getBoolean(6, true)

            searchable = true
        }

        // Defaults to true, so the navigation icon is shown unless the attribute turns it off.
        navigation = array.getBoolean(4, true)
        array.recycle()
    }

    /**
     * Shows or hides the search view along with the parts it covers. Hiding it puts a badge on the
     * search button if a query is kept, or removes the badge otherwise, and showing it moves focus
     * into the search view.
     */
    private fun setSearchVisibility(visible: Boolean) {
        searchBinding.value.root.isVisible = visible

        if (searchHideContent) {
            layout.isVisible = !visible
        } else {
            buttonSearch.value.isVisible = !visible
        }

        if (navigation) {
            setNavigationIcon(if (visible) 2131231197 else 2131231196)
        }
        if (!visible) {
            if (searchBinding.value.searchView.query.isNotEmpty()) {
                badgeDelegate.value.apply {
                    // With no parent for the button, no badge is attached here; onLayout attaches
                    // it later.
                    if (anchor.parent == null) return@apply

                    isVisible = true
                    BadgeUtils.attachBadgeDrawable(badgeDrawable.value, anchor)
                }
            } else {
                badgeDelegate.value.apply {
                    isVisible = false
                    BadgeUtils.detachBadgeDrawable(badgeDrawable.value, anchor)
                }
            }
        } else {
            searchBinding.value.root.requestFocus()
        }
    }

    /**
     * Builds a button as tall as the row, with the given drawable id, icon size and current
     * actionButtonPadding on both sides; the caller adds it to a layout.
     */
    fun createActionButton(icon: Int, size: Int): MaterialButton {
        val layout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ButtonFactory.create(context, layout).apply {
            this.icon = context.getDrawable(icon)
            iconSize = size
            iconPadding = 0
            setPadding(actionButtonPadding, paddingTop, actionButtonPadding, paddingBottom)
        }
    }

    /**
     * Returns true when it consumed the back press: it first closes an open search view that has a
     * toggle button, and otherwise clears a non-empty query and drops the badge. Before the
     * binding is built it returns false without inflating anything.
     */
    fun handleBackPress(): Boolean {
        if (searchBinding.isInitialized()) {
            if (searchBinding.value.root.isVisible && searchButton) {
                setSearchVisibility(false)
                return true
            }

            if (!searchBinding.value.searchView.query.isNullOrEmpty()) {
                searchBinding.value.searchView.setQuery(null, true)

                badgeDelegate.value.apply {
                    isVisible = false
                    BadgeUtils.detachBadgeDrawable(badgeDrawable.value, anchor)
                }

                return true
            }
        }
        return false
    }

    /**
     * Every text change reaches callback, with null turned into an empty string; a submit only
     * clears focus and is reported as handled.
     */
    fun setSearchQueryListener(
        callback: (String) -> Unit,
    ) {
        val searchView = searchBinding.value.searchView
        searchView.apply {
            // The empty listener replaces any focus listener set earlier.
            setOnQueryTextFocusChangeListener { _, _ -> }
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                callback.invoke(newText.orEmpty())
                return true
            }
        })
    }

    /**
     * After each layout pass, attaches the badge when a query is kept and the badge is not yet
     * visible. This covers the case where setSearchVisibility skipped it because the button had no
     * parent.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (searchable && searchButton) {
            // When searchable is true, its setter has already built the binding, so this read does
            // not inflate it again.
            val query = searchBinding.value.searchView.query
            if (!query.isNullOrEmpty() && !badgeDelegate.value.isVisible) {
                badgeDelegate.value.apply {
                    if (anchor.parent == null) return@apply

                    isVisible = true
                    BadgeUtils.attachBadgeDrawable(badgeDrawable.value, anchor)
                }
            }
        }
    }

    /**
     * Stores the callback on the delegate, creating the delegate and the search button if needed.
     */
    fun setBadgeOptions(options: (BadgeIcon) -> Unit) {
        with(badgeDelegate.value) {
            this.options = options
        }
    }

    fun setSearchHint(hint: String) {
        searchBinding.value.searchView.queryHint = hint
    }

    fun setNavigationListener(onBackListener: OnBackListener) {
        this.setNavigationOnClickListener {
            onBackListener.invoke()
        }
    }

    companion object {
        const val NO_FLAGS = 0

        @JvmStatic
        fun showSearch(toolbar: LibToolbar) {
            toolbar.setSearchVisibility(true)
        }

        @JvmStatic
        fun createBadgeDelegate(toolbar: LibToolbar): BadgeDelegate {
            return BadgeDelegate(toolbar.buttonSearch.value)
        }

        @JvmStatic
        fun setLogoWithInset(toolbar: LibToolbar, logo: Drawable) = with(toolbar) {
            val inset = DimensionUtils.dpToPx(context, 12)
            setLogo(InsetDrawable(logo, 0, 0, inset, 0))
        }

        @JvmStatic
        fun bindAppBarLayout(toolbar: LibToolbar, appBarLayout: AppBarLayout) {
            val animator = toolbar.animator

            toolbar.apply {
                background.alpha = 0
                elevation = 0f
            }

            var isBackgroundShown = false
            appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                val shouldShow = -verticalOffset >= appBarLayout.totalScrollRange
                // Only a change of state restarts the animation, not every offset event.
                if (shouldShow != isBackgroundShown) {
                    isBackgroundShown = shouldShow
                    animator.cancel()
                    // Starting from the current alpha lets a reversed fade carry on from where the
                    // cancelled one stopped.
                    animator.setIntValues(toolbar.background.alpha, if (shouldShow) 255 else 0)
                    animator.start()
                }
            })
        }

        @JvmStatic
        fun attachButtonIfDetached(toolbar: LibToolbar, button: MaterialButton) = with(toolbar.layout) {
            if (button.parent == null) {
                addView(button, 0)
            }
        }
    }
}
