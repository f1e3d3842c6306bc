/*
 * Creates the view binding for a delegate from an inflater and parent, with index choosing the
 * layout. Most indices call a binding class's inflate method. Indices 2, 6 and 7 inflate a layout
 * by id and build the binding by hand, looking up each child and throwing NullPointerException
 * that names any missing id. The result is returned as Any?, so callers must cast it to the type
 * their index produces, as the holder casts in ClickListenerBinder and DelegateBindings do.
 */
package app.ui.delegates3

import kotlin.jvm.functions.Function2
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import np.NPFog
import app.ui.binding.ButtonBinding2
import app.ui.binding.ButtonRowBinding2
import app.ui.binding.CardActionBinding
import app.ui.binding.ImageTextBinding
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.MediaCardBinding2
import app.ui.binding.TextViewBinding
import ru.zenvavo.R

class ViewBindingFactories(val index: Int) : Function2<LayoutInflater, ViewGroup, Any?> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): Any? {
        return when (this.index) {
            // Indices 0 and 1 produce the same binding type, as do indices 4 and 5.
            0, 1 -> {
                TextViewBinding.inflate(inflater, parent)
            }
            2 -> {
                // attachToRoot is false, so parent only supplies layout params and the inflated
                // root itself is returned; the LinearLayout cast below depends on this.
                val view = inflater.inflate(NPFog.d(2071641786), parent, false)
                // findChildViewById gives null when the id is absent. For example, a layout
                // lacking actionButton fails here, when the binding is created, with the resource
                // name in the message.
                val findChildViewById = ViewBindings.findChildViewById<android.view.View>(view, R.id.actionButton)
                    as MaterialButton?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.getResources().getResourceName(R.id.actionButton)
                    )
                // The root must be a LinearLayout; any other root type throws ClassCastException.
                return ButtonRowBinding2(
                    view as LinearLayout,
                    findChildViewById
                )
            }
            3 -> {
                LoadingBinding.inflate(inflater, parent)
            }
            4 -> {
                CardActionBinding.inflate(inflater, parent)
            }
            5 -> {
                CardActionBinding.inflate(inflater, parent)
            }
            6 -> {
                val view = inflater.inflate(NPFog.d(2071641784), parent, false)
                // Required children are checked one after another, so only the first missing id is
                // reported.
                val button = ViewBindings.findChildViewById<MaterialButton>(view, R.id.button)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.button))
                val cover = ViewBindings.findChildViewById<ImageView>(view, R.id.image)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.image))
                // Only checked for presence; the binding does not keep it
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.infoBlock)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.infoBlock))
                val jpName = ViewBindings.findChildViewById<TextView>(view, R.id.jpName)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.jpName))
                val ruName = ViewBindings.findChildViewById<TextView>(view, R.id.ruName)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ruName))
                val typeName = ViewBindings.findChildViewById<TextView>(view, R.id.typeName)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.typeName))
                // The root is cast to MaterialCardView; the five child views follow it in the
                // order the constructor takes them.
                return MediaCardBinding2(
                    view as MaterialCardView, button, cover,
                    jpName, ruName, typeName
                )
            }
            7 -> {
                val view = inflater.inflate(NPFog.d(2071641785), parent, false)
                // Here the image id is typed as ShapeableImageView, whereas index 6 types it as
                // ImageView; each lookup searches only its own inflated layout.
                val imageView = ViewBindings.findChildViewById<ShapeableImageView>(view, R.id.image)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.image))
                val textView = ViewBindings.findChildViewById<TextView>(view, R.id.text)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.text))
                return ImageTextBinding(
                    view as LinearLayout,
                    imageView, textView
                )
            }
            8 -> {
                ButtonBinding2.inflate(inflater, parent)
            }
            else -> {
                ImageTextItemBinding.inflate(inflater, parent)
            }
        }
    }
}
