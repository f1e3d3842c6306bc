/*
 * Inflates one comment_item row and holds its root with ten child views, each looked up once by
 * id, so row-binding code reads fields instead of searching the view tree on every bind. Every id
 * must exist in comment_item: a null from findViewById fails at the matching non-null constructor
 * parameter.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import ru.zenvavo.R

/**
 * A comment row of a user's comments list (CommentBindAction's COMMENT rows, ExpandCommentAction):
 * the views they read, over comment_item.
 */
class CommentItemBinding(
    private val rootView: View,
    val textViewRelation: TextView,
    val imageView: ImageView,
    val textViewName: TextView,
    val textViewDate: TextView,
    val textViewComment: TextView,
    val frameGradient: FrameLayout,
    val buttonExpand: MaterialButton,
    val textViewRating: TextView,
    val buttonDelete: MaterialButton,
    val buttonReport: MaterialButton,
) : ViewBinding {
    /**
     * The root is the inflated comment_item view itself, not the parent passed to inflate.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CommentItemBinding {
            // With attachToRoot false the parent only supplies layout params; with true, inflate
            // would return the parent instead of the row, and every lookup below would search the
            // wrong view.
            val v = inflater.inflate(R.layout.comment_item, parent, false)
            return CommentItemBinding(
                v, v.findViewById(R.id.text_view_relation), v.findViewById(R.id.image_view),
                v.findViewById(R.id.text_view_name), v.findViewById(R.id.text_view_date),
                v.findViewById(R.id.text_view_comment), v.findViewById(R.id.frame_gradient),
                v.findViewById(R.id.button_expand), v.findViewById(R.id.text_view_rating),
                v.findViewById(R.id.button_delete), v.findViewById(R.id.button_report),
            )
        }
    }
}
