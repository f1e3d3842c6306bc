package app.editor

import android.support.v4.media.session.a_2
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.view.children
import app.attachment2.AttachmentState
import app.helpers.ThemeColors
import app.reader.branches.ItemActionFunction
import app.ui.actions2.MenuLayout
import kotlin.jvm.internal.Ref
import np.NPFog
import ru.zenvavo.ui.widgets.controls.MenuItem
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView

/**
 * Removes an image from a gallery. A gallery that is left with a single image
 * is replaced by a standalone image view at the same position.
 */
fun EditTextFormattingView.createRemoveImageAction(): (AttachmentState, ImageFormatsView) -> Unit = { format, v ->
    val index = children.indexOf(v)
    (v.imageFormats as? ArrayList<AttachmentState>)?.remove(format)
    removeAttachment(format.attachment)
    if ((v.imageFormats?.size ?: 0) == 1) {
        // Once a single image remains, the gallery is replaced by a standalone view. It goes at
        // the index read before any removal, so it keeps the gallery's slot.
        val remaining = v.imageFormats!!.first()
        removeView(v)
        addView(createImageField(remaining), index)
    } else {
        // With zero or several images left, the gallery stays and its children are rebuilt from
        // the updated list.
        v.refresh()
    }
    callback?.onFormatCleared()
}

/** Shows the options popup of a standalone image below the clicked view. */
fun EditTextFormattingView.createStandAloneOptionsAction(): (View, AttachmentView) -> Unit = { v, standAlone ->
    val items = buildList {
        // The first item comes without a tint. Only the delete item takes a theme color, which is
        // nullable.
        val createGallery = context.getString(NPFog.d(2070199949))
        add(MenuItem(createGallery, 2131231079))
        val deleteBlock = context.getString(NPFog.d(2070200167))
        val color: Int? = ThemeColors.resolveColor(context, 2130969727)
        add(MenuItem(deleteBlock, 2131231135, color = color))
    }

    // Holds the popup so the item click handler can dismiss it.
    val popupWindow = Ref.ObjectRef<PopupWindow>()
    val menu = MenuLayout(context)
    menu.layoutParams = LinearLayout.LayoutParams(-2, -2)
    menu.itemClickListener = ItemActionFunction(this, standAlone, popupWindow, 2)
    menu.setItems(items)
    menu.textSize = 14.0f
    menu.itemHeight = a_2.u(35)
    menu.itemHorizontalPadding = a_2.u(14)
    menu.iconSize = a_2.u(15)
    menu.setBackgroundResource(2131231342)
    menu.setPadding(a_2.u(6), a_2.u(6), a_2.u(6), a_2.u(6))
    menu.populate()

    val window = PopupWindow(menu, -2, -2, true)
    popupWindow.element = window
    window.elevation = 26.0f
    popupWindow.element.animationStyle = 2132017521
    popupWindow.element.showAsDropDown(v, 0, a_2.u(5))
}
