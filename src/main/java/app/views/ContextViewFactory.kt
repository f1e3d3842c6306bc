package app.views

import android.content.Context
import android.widget.ImageView
import ru.zenvavo.R

/** Builds a view for [context] on first use; kind 2 is a CheckableOverlayView's selection badge, a dot. */
class ContextViewFactory(private val context: Context, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        2 -> ImageView(context).apply { setImageResource(R.drawable.ic_app_badge) }
        else -> throw IllegalStateException("kind $kind")
    }
}
