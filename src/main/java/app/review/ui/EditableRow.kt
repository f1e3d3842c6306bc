/*
 * Builds one horizontal criteria row for the review editor: a tinted icon, a button that shows
 * `value`, and then a name column. Rows built with `custom` true get an editable name field whose
 * text is written back to `title` on every change, plus a delete button. Rows with `custom` false
 * show a fixed label instead. The delete button removes the row from the fragment's `gridLayout`
 * and then asks the fragment to refresh its add button.
 */
package app.review.ui

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2.e
import android.support.v4.media.session.a_2.s
import android.support.v4.media.session.a_2.u
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.helpers.resolveColor
import ru.zenvavo.R
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * `title` is rewritten by the name field on custom rows, but `value` is copied into the button
 * text only once, here in `init`, so assigning `value` later does not change what the button
 * shows.
 */
class EditableRow(private val fragment: ReviewEditorFragment, context: Context, var title: String?, var value: String, var custom: Boolean) : LinearLayout(context) {
    /**
     * Declared `val` without an initializer, so it must be assigned exactly once inside `init`
     * before the class finishes constructing.
     */
    private val button: MaterialButton

    init {
        orientation = HORIZONTAL
        addView(ImageView(fragment.requireContext()).apply {
            layoutParams = LayoutParams(15.u, 15.u).apply { marginEnd = 10.u }
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.ic_collapse)
            // The hex literal needs `toInt()` because 0xFFFFB656 is larger than `Int.MAX_VALUE`
            // and so is typed as `Long`; the conversion keeps the same ARGB bits, with the alpha
            // byte at FF, fully opaque.
            imageTintList = ColorStateList.valueOf(0xFFFFB656.toInt())
        })
        button = MaterialButton(fragment.requireContext(), null).apply {
            // `MATCH_PARENT` height lets the button stretch to the height of the 32-unit name
            // column beside it.
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            minWidth = 0; minHeight = 0
            setPadding(2.u, 5.u, 2.u, 5.u)
            this.icon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_label_collapse_m3)
            // A tint of 0 makes the background transparent; together with the null ripple and null
            // state list animator, the button shows no fill, press ripple or elevation change and
            // only its stroke outline remains.
            backgroundTintList = ColorStateList.valueOf(0)
            rippleColor = null
            stateListAnimator = null
            // Clearing the Material vertical insets lets the stroke reach the row's top and bottom
            // edges.
            insetTop = 0; insetBottom = 0
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
            iconPadding = 12.u
            iconSize = 14.u
            letterSpacing = 0f
            isAllCaps = false
            text = value
            textSize = 14f
            setStrokeColor(ColorStateList.valueOf(fragment.requireContext().resolveColor(R.attr.colorSurfaceContainerHigh)))
            strokeWidth = 1.u
            shapeAppearanceModel = if (custom) {
                // Only the left corners are rounded so the button joins the name input on its right
                ShapeAppearanceModel.builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, 6f.s)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, 6f.s)
                    .build()
            } else {
                ShapeAppearanceModel.builder().setAllCornerSizes(6f.s).build()
            }
            // Its click, through the editor's saveJson, waits in EditableRowPending.kt.
            e()
        }
        addView(button)
        // Custom rows get a weighted input that takes all remaining width, while fixed rows get a
        // label that only wraps its text.
        addView(if (custom) {
            EditText(fragment.requireContext()).apply {
                // Width 0 with weight 1 is the `LinearLayout` way to give this child whatever
                // horizontal space the other children leave.
                layoutParams = LayoutParams(0, 32.u).apply { weight = 1f; marginEnd = 10.u }; minWidth = 0; minHeight = 0
                background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.bg_input)
                hint = fragment.getString(R.string.criteria_name)
                setText(this@EditableRow.title)
                setHintTextColor(fragment.requireContext().resolveColor(R.attr.colorOnSurfaceVariant))
                setPadding(12.u, 5.u, 12.u, 5.u); textSize = 14f
                // Every edit overwrites `title`, so clearing the field leaves `title` as an empty
                // string rather than null.
                doAfterTextChanged { s ->
                    s.toString().also { this@EditableRow.title = it }
                    // The name's save waits in EditableRowPending.kt.
                }
            }
        } else {
            TextView(fragment.requireContext()).apply {
                layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 32.u); minWidth = 0; minHeight = 0
                setPadding(12.u, 5.u, 12.u, 5.u)
                // The font is loaded through the constructor's `context`, while the other views in
                // this row use `fragment.requireContext()`.
                typeface = ResourcesCompat.getFont(context, R.font.manrope_regular)
                text = title
                textSize = 14f
            }
        })
        // Only custom rows can be deleted; fixed rows never get this trailing button.
        if (custom) addView(MaterialButton(fragment.requireContext(), null).apply {
            layoutParams = LayoutParams(32.u, ViewGroup.LayoutParams.MATCH_PARENT)
            minWidth = 0; minHeight = 0
            icon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_delete)
            iconTint = ColorStateList.valueOf(fragment.requireContext().resolveColor(R.attr.colorOnSurface))
            backgroundTintList = ColorStateList.valueOf(0)
            rippleColor = null
            stateListAnimator = null
            insetTop = 0; insetBottom = 0
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            iconPadding = 0
            iconSize = 14.u
            cornerRadius = 6.u
            // The colour passed is `colorOnSurface` with its alpha set to 25 out of 255.
            e(color = ColorUtils.setAlphaComponent(fragment.requireContext().resolveColor(R.attr.colorOnSurface), 25))
            setOnClickListener {
                fragment.binding.gridLayout.apply {
                    // The membership check means a click after the row has already been removed
                    // changes nothing and does not refresh the add button again.
                    if (indexOfChild(this@EditableRow) != -1) {
                        removeView(this@EditableRow)
                        fragment.updateAddButtonVisibility()
                    }
                }
            }
        })
    }
}
