/*
 * Receives the bitmap Glide loads for a row's remote icon and shows it as a round start drawable
 * on that row's radio, keeping the badge drawable at the end. The first ref receives the new icon
 * and the last one supplies the badge, which is the order ControlsSectionView passes them in.
 */
package app.ui.actions2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.radiobutton.MaterialRadioButton
import kotlin.jvm.internal.Ref
import ru.zenvavo.ui.widgets.controls.MenuItem

class IconTarget(
    private val textDrawableRef: Ref.ObjectRef<Drawable?>,
    private val radioButton: MaterialRadioButton,
    private val menuItem: MenuItem,
    private val sectionView: ControlsSectionView,
    private val iconDrawableRef: Ref.ObjectRef<Drawable?>,
) : CustomTarget<Bitmap>() {

    /**
     * Nothing is kept that needs releasing when the load is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val resources = radioButton.context.resources
        textDrawableRef.element = RoundedBitmapDrawableFactory.create(resources, resource)
        // The item's own iconSize wins when positive, else the view's. A size of 24 gives 24×24
        // bounds and a corner radius of 12, a full circle.
        val drawableSize = if (menuItem.iconSize > 0) menuItem.iconSize else sectionView.iconSize
        val drawableSize2 = if (menuItem.iconSize > 0) menuItem.iconSize else sectionView.iconSize
        textDrawableRef.element?.setBounds(0, 0, drawableSize, drawableSize2)

        // Round the icon into a circle
        (textDrawableRef.element as? RoundedBitmapDrawable)?.setCornerRadius(
            (if (menuItem.iconSize > 0) menuItem.iconSize else sectionView.iconSize) / 2f
        )

        (textDrawableRef.element as? RoundedBitmapDrawable)?.setAntiAlias(true)
        radioButton.compoundDrawablePadding = a_2.u(12)
        radioButton.setCompoundDrawables(textDrawableRef.element, null, iconDrawableRef.element, null)
        // The icon now takes its space as a drawable, so the start padding reserved for it drops
        // back to itemHorizontalPadding.
        radioButton.setPadding(
            sectionView.itemHorizontalPadding,
            radioButton.paddingTop,
            radioButton.paddingRight,
            radioButton.paddingBottom
        )
    }
}
