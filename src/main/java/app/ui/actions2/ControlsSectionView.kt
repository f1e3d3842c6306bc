/*
 * Shows a list of MenuItem rows as buttons in a RadioGroup below an optional header and passes
 * each check change to onSelectedListener. Callers set the title, sizes, paddings, items and
 * selected index, then call populateItems (or build) once. That call creates one
 * MaterialRadioButton per item, tags it with its position, checks the row at selected and attaches
 * the inflated root. RADIO rows carry a tinted radio button, while other rows are plain and may
 * show a text badge at the end and an icon from a resource or loaded by Glide through IconTarget.
 * The selected index is also what currentItem falls back to and what the saved state carries
 * across recreation.
 */
package app.ui.actions2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.support.v4.media.session.a_2
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import app.helpers.ThemeColors
import app.ui.binding.DualModeBinding
import com.bumptech.glide.Glide
import com.google.android.material.radiobutton.MaterialRadioButton
import drawables.TextDrawable
import kotlin.jvm.internal.Ref
import np.NPFog
import ru.zenvavo.ui.widgets.ControlsSectionViewSavedState
import ru.zenvavo.ui.widgets.controls.MenuItem

class ControlsSectionView(context: Context) : FrameLayout(context, null) {

    /**
     * Inflates the row layout and looks up its five required children in order; missingId holds
     * the id being searched, so the exception names the first child that is absent.
     */
    val binding: DualModeBinding = run {
        val view = LayoutInflater.from(context).inflate(NPFog.d(2071641836), this, false)
        var missingId = 2131362412
        val layoutHeader = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362412)
        if (layoutHeader != null) {
            missingId = 2131362680
            val radioGroup = androidx.viewbinding.ViewBindings.findChildViewById<RadioGroup>(view, 2131362680)
            if (radioGroup != null) {
                missingId = 2131362973
                val textViewTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973)
                if (textViewTitle != null) {
                    missingId = 2131363047
                    val spacerView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363047)
                    if (spacerView != null) {
                        missingId = 2131363055
                        val viewDivider = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363055)
                        if (viewDivider != null) {
                            return@run DualModeBinding(
                                view as LinearLayout,
                                layoutHeader,
                                radioGroup,
                                textViewTitle,
                                spacerView,
                                viewDivider
                            )
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Null or empty hides the title text and the secondary button and indents subtitleText
     * instead; the indent uses the current itemHorizontalPadding and iconSize, so set those first.
     * For example, padding 30 and icon size 24 give a start margin of 30 × 2 + 24 = 84, and any
     * non-empty title resets it to 0.
     */
    var title: String? = null
        set(value) {
            field = value

            binding.titleText.text = value
            binding.titleText.isVisible = !value.isNullOrEmpty()
            binding.secondaryButton.isVisible = !value.isNullOrEmpty()
            binding.subtitleText.apply {
                val layoutParams = layoutParams
                (layoutParams as MarginLayoutParams).setMarginStart(if (value.isNullOrEmpty()) itemHorizontalPadding * 2 + iconSize else 0)
                setLayoutParams(layoutParams)
            }

            // The header gets a_2.u(2) vertical padding without a title and a_2.u(4) with one.
            binding.toolbar.apply {
                setPadding(
                    paddingLeft,
                    if (value.isNullOrEmpty()) a_2.u(2) else a_2.u(4),
                    paddingRight,
                    if (value.isNullOrEmpty()) a_2.u(2) else a_2.u(4)
                )
            }
        }

    var iconSize: Int = a_2.u(12)
    /**
     * Only the RadioGroup's top padding changes, and the setter runs only on assignment, not for
     * the initial value.
     */
    var controlsPaddingTop: Int = a_2.u(6)
        set(value) {
            field = value
            (binding.primaryButton as RadioGroup).apply {
                setPadding(
                    paddingLeft,
                    value,
                    paddingRight,
                    paddingBottom
                )
            }
        }

    /**
     * Space above every row but the first.
     */
    var gap: Int = 0
    var itemMaxLines: Int = Int.MAX_VALUE
    var textSize: Float = 14f
    var itemHorizontalPadding: Int = a_2.u(12)

    var controlsPaddingBottom: Int = a_2.u(6)
        set(value) {
            field = value

            (binding.primaryButton as RadioGroup).apply {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    value
                )
            }
        }

    var iconTintEnabled: Boolean = true
    var itemHeight = a_2.u(36)
    var itemMargin = a_2.u(10)
    /** The items (the sort popups set it as a property; [setItems] is the same). */
    @set:JvmName("putItems")
    var items: List<MenuItem>? = null
    /**
     * Used for any item whose own type is null.
     */
    var defaultItemType: ItemType = ItemType.RADIO
    /**
     * Receives the RadioGroup child found by the checked id, on each check change after
     * populateItems.
     */
    var onSelectedListener: Function1<Any?, Unit?>? = null

    /**
     * Row position to check when the rows are built or state is restored; -1 leaves all rows
     * unchecked because getChildAt returns null for it.
     */
    var selected: Int = -1

    /**
     * The row picked (its radio's tag is its position), else [selected]; the sort popups
     * (ClickHandler 2, 5, 9) set [selected] by this name.
     */
    var currentItem: Int
        get() = (binding.primaryButton as RadioGroup).let { group ->
            group.findViewById<View>(group.checkedRadioButtonId)?.tag as? Int
        } ?: selected
        /**
         * Only stores the index, so it checks a row only if it is set before populateItems.
         */
        @JvmName("putCurrentItem") set(value) {
            selected = value
        }

    /** [setHeaderEnabled] as the sort popups set it, a property. */
    var headerEnabled: Boolean
        get() = binding.toolbar.isVisible
        @JvmName("putHeaderEnabled") set(value) = setHeaderEnabled(value)

    init {
        // Lets onSaveInstanceState and onRestoreInstanceState run; the framework saves a view's
        // state only when the view also has an id.
        isSaveEnabled = true
    }

    fun setItems(items: List<MenuItem>) {
        this.items = items
    }

    fun setHeaderEnabled(enabled: Boolean) {
        binding.toolbar.isVisible = enabled
    }

    /**
     * Builds one radio per item into the RadioGroup and attaches binding.root to this view, so
     * call it once, after items and every size setting. A second call would add the rows again and
     * re-add a root that already has a parent, which throws.
     */
    fun populateItems() {
        val menuItems = items

        menuItems?.forEachIndexed { index, item ->
            val radioGroup = (binding.primaryButton as RadioGroup)
            val isFirst = index == 0
            val itemTitle = item.title
            val radioButton: MaterialRadioButton
            // RADIO rows show a checkable radio; any other type gives a plain row with no button
            // drawable and an optional icon and badge.
            when (item.type ?: defaultItemType) {
                ItemType.RADIO -> {
                    radioButton = MaterialRadioButton(context, null)
                    // Full width (-1 is MATCH_PARENT), a fixed itemHeight tall, and inset by
                    // itemMargin on both sides.
                    val params = LinearLayout.LayoutParams(-1, itemHeight)
                    params.marginStart = itemMargin
                    params.marginEnd = itemMargin
                    params.topMargin = if (!isFirst) gap else 0
                    radioButton.layoutParams = params
                    radioButton.setPadding(
                        a_2.u(10),
                        radioButton.paddingTop,
                        radioButton.paddingRight,
                        radioButton.paddingBottom
                    )
                    radioButton.typeface = ResourcesCompat.getFont(radioButton.context, 2131296265)
                    radioButton.textSize = textSize
                    radioButton.text = itemTitle
                    radioButton.maxLines = itemMaxLines
                    radioButton.ellipsize = TextUtils.TruncateAt.END
                    radioButton.setButtonDrawable(AppCompatResources.getDrawable(radioButton.context, 2131230932))
                    radioButton.setTextColor(ThemeColors.resolveColor(radioButton.context, 2130969959))
                    // Button tint for the unchecked and checked states
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )
                    // The first color is for the unchecked state and the second for checked,
                    // matching the order of states.
                    val colors = intArrayOf(
                        ThemeColors.resolveColor(radioButton.context, 2130969962),
                        ThemeColors.resolveColor(radioButton.context, 2130968901)
                    )
                    radioButton.buttonTintList = ColorStateList(states, colors)
                }
                else -> {
                    radioButton = MaterialRadioButton(context, null)
                    // A non-positive item height falls back to the view's itemHeight.
                    var height = item.height
                    if (height <= 0) {
                        height = itemHeight
                    }
                    val params = LinearLayout.LayoutParams(-1, height)
                    params.topMargin = if (!isFirst) gap else 0
                    radioButton.layoutParams = params
                    val iconUrl = item.imageUrl
                    // Leave room for the remote icon loaded later
                    val paddingStart = if (iconUrl != null) {
                        var size = item.iconSize
                        if (size <= 0) {
                            size = iconSize
                        }
                        // With item.iconSize 0, iconSize 24 and itemHorizontalPadding 30, this is
                        // a_2.u(12) + 30 + 24. IconTarget sets it back to itemHorizontalPadding
                        // once the bitmap is shown.
                        a_2.u(12) + itemHorizontalPadding + size
                    } else {
                        itemHorizontalPadding
                    }
                    radioButton.setPadding(paddingStart, radioButton.paddingTop, itemHorizontalPadding, radioButton.paddingBottom)
                    radioButton.typeface = ResourcesCompat.getFont(radioButton.context, 2131296265)
                    radioButton.textSize = textSize
                    radioButton.text = itemTitle
                    radioButton.setButtonDrawable(null)
                    // Disabled rows draw their text at alpha 127 (0.5 × 255 = 127.5, truncated),
                    // and enabled rows use 255.
                    val enabled = item.enabled
                    radioButton.isEnabled = enabled
                    radioButton.setTextColor(
                        ThemeColors.withAlpha(
                            ThemeColors.resolveColor(radioButton.context, 2130969959),
                            ((if (enabled) 1.0f else 0.5f) * 255.0f).toInt()
                        )
                    )
                    radioButton.setBackgroundResource(2131231344)
                    radioButton.maxLines = itemMaxLines
                    radioButton.ellipsize = TextUtils.TruncateAt.END
                    // Held in refs so IconTarget can replace the icon after an asynchronous load
                    // and still keep the badge.
                    val badgeDrawableRef = Ref.ObjectRef<Drawable?>()
                    val iconDrawableRef = Ref.ObjectRef<Drawable?>()
                    radioButton.compoundDrawablePadding = 0
                    // The badge is drawn at the end, and the end padding grows by its text width
                    // so the title does not run under it.
                    val badge = item.subtitle
                    if (badge != null) {
                        val badgeColor = item.subtitleColor
                            ?: ThemeColors.resolveColor(radioButton.context, 2130969962)
                        val typeface = ResourcesCompat.getFont(radioButton.context, 2131296265)
                        val textDrawable = TextDrawable(badge, badgeColor, typeface, Paint.Align.LEFT)
                        badgeDrawableRef.element = textDrawable
                        radioButton.setPadding(
                            radioButton.paddingLeft,
                            radioButton.paddingTop,
                            itemHorizontalPadding + textDrawable.textWidth,
                            radioButton.paddingBottom
                        )
                        radioButton.setCompoundDrawables(null, null, badgeDrawableRef.element, null)
                    }
                    val iconRes = item.imageRes
                    // A resource icon takes priority over imageUrl, and it is sized to the view's
                    // iconSize, not the item's.
                    if (iconRes != null) {
                        iconDrawableRef.element = AppCompatResources.getDrawable(radioButton.context, iconRes)
                        iconDrawableRef.element?.let {
                            val size = iconSize
                            it.setBounds(0, 0, size, size)
                        }
                        if (iconTintEnabled) {
                            iconDrawableRef.element?.setTint(ThemeColors.resolveColor(radioButton.context, 2130969962))
                        }
                        radioButton.compoundDrawablePadding = a_2.u(12)
                        // Same 127 or 255 alpha as the text, so a disabled icon fades with it.
                        iconDrawableRef.element?.alpha = ((if (enabled) 1.0f else 0.5f) * 255.0f).toInt()
                        radioButton.setCompoundDrawables(iconDrawableRef.element, null, badgeDrawableRef.element, null)
                    } else if (iconUrl != null) {
                        // The request is tied to this view through Glide.with(this); IconTarget
                        // gets the icon ref first and the badge ref last, matching its
                        // constructor.
                        Glide.with(this).asBitmap().load(iconUrl)
                            .into(IconTarget(iconDrawableRef, radioButton, item, this, badgeDrawableRef))
                    }
                }
            }

            // The sheets read a pick's position from its radio's tag (ControlsSectionFragment).
            radioButton.tag = index
            // After the loop, the row at selected is checked before the change listener is
            // attached, so the preset pick does not fire onSelectedListener.
            radioGroup.addView(radioButton)
        }

        (binding.primaryButton as RadioGroup)
            .getChildAt(selected)
            .let { it as? RadioButton }?.isChecked = true

        (binding.primaryButton as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
            onSelectedListener?.invoke(group.findViewById<View>(checkedId))
        }
        addView(binding.root)
    }

    /**
     * The params are edited in place and then assigned back, so the root is laid out again with
     * them.
     */
    fun updateRootLayoutParams(block: (ViewGroup.MarginLayoutParams) -> Unit) {
        val root = binding.root
        val params = root.layoutParams as ViewGroup.MarginLayoutParams
        block(params)
        root.layoutParams = params
    }

    /**
     * Only selected is written; a row checked by tapping does not change it.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState: Parcelable? = super.onSaveInstanceState()
        return ControlsSectionViewSavedState(superState).apply {
            this.selectedIndex = selected
        }
    }

    /**
     * States of any other type go to the superclass unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is ControlsSectionViewSavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)

        // When the index is unchanged there is nothing to check again.
        if (selected == state.selectedIndex) return
        selected = state.selectedIndex

        (binding.primaryButton as RadioGroup)
            .getChildAt(selected)
            .let { it as? RadioButton }?.isChecked = true
    }

    /** Sets this view's own margins; before it is added, its params are MATCH_PARENT wide and as tall as its items. */
    fun updateMarginParams(block: (ViewGroup.MarginLayoutParams) -> Unit) {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(-1, -2)
        block(params)
        layoutParams = params
    }

    /** The pick as a click on the picked radio (onSelectedListener's view), whose tag is its position. */
    var onItemSelected: View.OnClickListener? = null
        set(value) {
            field = value
            // Wraps the click listener as onSelectedListener, and null clears both. The picked
            // value is cast to View, so a null pick would throw.
            onSelectedListener = value?.let { listener -> { picked: Any? -> listener.onClick(picked as View) } }
        }

    /**
     * Like the two setters below, this affects only rows built by a later populateItems.
     */
    @JvmName("putItemHeight")
    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    @JvmName("putItemMargin")
    fun setItemMargin(margin: Int) {
        itemMargin = margin
    }

    @JvmName("putItemMaxLines")
    fun setItemMaxLines(lines: Int) {
        itemMaxLines = lines
    }

    /** Builds the items' radios once their settings are set (populateItems, under the report dialog's name). */
    fun build() = populateItems()

    /**
     * The argument is stored as the position of the row to pre-check.
     */
    fun setCurrentItem(titleRes: Int) {
        selected = titleRes
    }
}
