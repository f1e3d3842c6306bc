/*
 * Shows a gallery's images as a horizontally scrolling row of AttachmentViews, followed by an add
 * tile. Assigning a non-null imageFormats builds the row, and refresh clears the row and rebuilds
 * it from the current list. editTextFormattingView is copied into each child when the row is
 * built. It must therefore be assigned before imageFormats or refresh. onRemoveImage is read only
 * when a removal fires.
 */
package app.editor

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import app.attachment2.AttachmentState
import app.bookmarks.folder.SwitchLambda
import app.helpers.ThemeColors
import app.main.ClickDispatcher
import androidx.appcompat.content.res.AppCompatResources
import app.ui.actions2.TaggedClickListener
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView

class ImageFormatsView @JvmOverloads constructor(
    context: Context
): HorizontalScrollView(context, null, 0) {

    /**
     * The only child of the scroll view. It holds the image views in list order and then the add
     * tile.
     */
    val container = LinearLayout(context).apply {

        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        orientation = LinearLayout.HORIZONTAL
    }

    var imageFormats: List<AttachmentState>? = null
        set(value) {
            // Assigning null stores null but leaves the existing children in place.
            field = value
            value?.let { setFormats(it) }
        }
    var editTextFormattingView: EditTextFormattingView? = null
    var onRemoveImage: ((AttachmentState, ImageFormatsView) -> Unit)? = null
    var onAddInGallery: ((Any?) -> Unit)? = null

    init {

        addView(container)
    }

    /**
     * Builds the trailing add tile: a 14-unit icon centred in a 120 by 120 frame, with top and
     * start margins. Its clicks go to a ClickDispatcher with code 14 and this view.
     */
    private fun getAddView(): FrameLayout {

        val add = ImageView(context).apply {

            layoutParams = FrameLayout.LayoutParams(
                a_2.v(context, 14),
                a_2.v(context, 14)
            ).apply {

                gravity = Gravity.CENTER
            }
            setImageResource(2131231111)
            imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130969959))

        }

        return FrameLayout(context).apply {

            layoutParams = LinearLayout.LayoutParams(
                a_2.v(context, 120),
                a_2.v(context, 120)
            ).apply {

                topMargin = a_2.v(context, 12)
                marginEnd = 0
                marginStart = a_2.v(context, 4)
            }
            background = AppCompatResources.getDrawable(context, 2131230910)
            backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, 2130968862))
            a_2.a(this, 0.97f, 0.0f, false, 6)
            addView(add)
            setOnClickListener(ClickDispatcher(14, this@ImageFormatsView))
        }
    }

    /**
     * Only appends to container and does not remove existing children. refresh removes them first.
     */
    private fun setFormats(formats: List<AttachmentState>) {

        formats.forEachIndexed { index, format ->

            val removeAction: (View) -> Unit = { onRemoveImage?.invoke(format, this) }
            val attachmentView = AttachmentView(context)
            attachmentView.editTextFormattingView = editTextFormattingView
            attachmentView.type = 1
            attachmentView.imageFormat = format
            attachmentView.onOptionsClick = SwitchLambda(8, removeAction)
            // The index is the image's position in formats.
            attachmentView.setOnClickListener(TaggedClickListener(index, 2, this))
            container.addView(attachmentView)
        }

        container.addView(getAddView())
    }

    /**
     * Matches on attachment equality rather than on the AttachmentState itself, and returns the
     * first match or null. The add tile fails the type check and is never returned.
     */
    fun findFormatView(format: AttachmentState): AttachmentView? {

        return container.children
            .firstOrNull {

                it is AttachmentView && it.imageFormat?.attachment == format.attachment
            } as? AttachmentView
    }

    /**
     * Call this after changing the list in place, as the remove action in createRemoveImageAction
     * does. The add tile is recreated along with the images.
     */
    fun refresh() {

        container.removeAllViews()
        imageFormats?.let { setFormats(it) }
    }
}
