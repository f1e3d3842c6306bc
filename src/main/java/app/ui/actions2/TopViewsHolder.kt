/*
 * Wraps one inflated row of a TopViewsSectionView and switches it between a placeholder look and
 * media content. Construction inflates the row, attaches a click handler and calls bind(true).
 * bind(false) fills title, type and image from data, so data has to be set first. The row is
 * inflated with layout as parent but is not attached to it.
 */
package app.ui.actions2

import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import app.images.loadImage
import ru.zenvavo.ui.home.model.ItemData
import app.ui.binding.ItemSwitchBinding
import com.google.android.material.imageview.ShapeableImageView
import np.NPFog
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.TopViewsSectionView

class TopViewsHolder(
    val section: TopViewsSectionView,
    layout: LinearLayout
) {

    var data: ItemData? = null
    /**
     * Declared before the init block, so binding is ready when init installs the click handler and
     * calls bind.
     */
    val binding = createBinding(layout)
    var showing = true

    init {
        binding.root.setOnClickListener(ActionClickListener(this, 3, section))
        bind(showing)
    }

    private fun createBinding(layout: LinearLayout): ItemSwitchBinding {
        val view = LayoutInflater.from(section.context).inflate(NPFog.d(2071641773), layout, false)
        // As in the lookups below, id tracks the view being searched, so the exception names the
        // missing one.
        var id = 2131362315
        val imageView = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(view, 2131362315)
        if (imageView != null) {
            id = 2131362973
            val titleText = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973)
            if (titleText != null) {
                id = 2131362979
                val trailingView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362979)
                if (trailingView != null) {
                    return ItemSwitchBinding(view as LinearLayout, imageView, titleText, trailingView)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun bind(showing: Boolean) {
        with(binding.root) { isVisible = true }
        // showing true gives both text views the gradient_unread background and minimum widths
        // with empty text. showing false clears the backgrounds and widths and shows the media
        // name and type.
        val backgroundDrawable = if (showing) AppCompatResources.getDrawable(section.context, R.drawable.gradient_unread)
        else null
        binding.titleText.background = backgroundDrawable
        binding.trailingView.background = if (showing) AppCompatResources.getDrawable(
            section.context,
            R.drawable.gradient_unread
        )
        else null
        binding.titleText.minWidth = if (showing) a_2.v(section.context, 160) else 0
        binding.trailingView.minWidth = if (showing) a_2.v(section.context, 56) else 0
        binding.titleText.text = if (!showing) data?.media?.name else null
        binding.trailingView.text = if (!showing) data?.media?.type else null
        if (showing) {
            (binding.primaryView as ShapeableImageView).setImageResource(R.drawable.still_small)
        } else {
            // With no data or media, the text is already cleared but the image keeps whatever it
            // showed before.
            val mediaData = data?.media ?: return
            (binding.primaryView as ShapeableImageView).loadImage(mediaData.imageUrl, R.drawable.still_small)
        }
    }
}
