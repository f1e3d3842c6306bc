/*
 * Inflates the view binding for each download-list row type, choosing by kind, from the
 * LayoutInflater and parent ViewGroup the adapter passes in. Kind 0 builds an InfoCardBinding by
 * hand: it inflates a layout, looks up each required child in turn, and stops at the first one
 * missing, throwing with that view's resource name. Kind 3 inflates a SearchCardBinding, and the
 * remaining kinds inflate a TextViewBinding.
 */
package app.download.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.binding.InfoCardBinding
import app.ui.binding.SearchCardBinding
import app.ui.binding.TextViewBinding

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

import kotlin.jvm.internal.Lambda

import np.NPFog

import ru.zenvavo.R

internal class ViewBindingInflater(arity: Int, val kind: Int) : Lambda<Any>(arity), (Any?, Any?) -> Any {

    /**
     * Both casts throw ClassCastException if the arguments are not a LayoutInflater and a
     * ViewGroup.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val inflate = p1 as LayoutInflater
        val parent = p2 as ViewGroup
        return when (kind) {
            0 -> {
                // Not attaching to the parent leaves adding the view to the RecyclerView.
                val inflate2 = inflate.inflate(NPFog.d(2071641835), parent, false)
                // i always holds the id being looked up, so when a lookup fails, the error below
                // names that view.
                var i = R.id.do_button
                val materialButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(inflate2, i)
                if (materialButton != null) {
                    i = R.id.poster_imageview
                    val shapeableImageView = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(inflate2, i)
                    if (shapeableImageView != null) {
                        val constraintLayout = inflate2 as ConstraintLayout
                        i = R.id.progress_layout
                        // The progress layout, progress root and progress size text must exist,
                        // but they are not kept in the binding.
                        if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(inflate2, i) != null) {
                            i = R.id.progress_root
                            if (androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(inflate2, i) != null) {
                                i = R.id.progress_size_text_view
                                if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(inflate2, i) != null) {
                                    i = R.id.progress_text_view
                                    val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(inflate2, i)
                                    if (textView != null) {
                                        i = R.id.title_text_view
                                        val textView2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(inflate2, i)
                                        if (textView2 != null) {
                                            i = R.id.voice_text_view
                                            val textView3 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(inflate2, i)
                                            if (textView3 != null) {
                                                // This is reached only when every lookup found its
                                                // view, and the binding keeps the root, button,
                                                // poster, progress text, title and voice text.
                                                return InfoCardBinding(constraintLayout, materialButton, shapeableImageView, textView, textView2, textView3)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // If poster_imageview is missing, i still holds its id, and the message ends with
                // its full resource name.
                val missingId = inflate2.getResources().getResourceName(i)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
            1 -> {
                TextViewBinding.inflate(inflate, parent)
            }
            2 -> {
                TextViewBinding.inflate(inflate, parent)
            }
            3 -> {
                SearchCardBinding.inflate(inflate, parent)
            }
            else -> {
                TextViewBinding.inflate(inflate, parent)
            }
        }
    }

    /**
     * The slug, static and download rows share TextViewBinding, while the inactive row uses
     * SearchCardBinding.
     */
    companion object {
        @JvmField
        val mediaBinding = ViewBindingInflater(2, 0)
        @JvmField
        val slugBinding = ViewBindingInflater(2, 1)
        @JvmField
        val staticBinding = ViewBindingInflater(2, 2)
        @JvmField
        val inactiveBinding = ViewBindingInflater(2, 3)
        @JvmField
        val downloadBinding = ViewBindingInflater(2, 4)
    }
}
