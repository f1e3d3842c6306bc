/*
 * Text view whose scrollTo does nothing, with a method that re-registers a lazily created watcher.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.actions2.WatcherImpl

class NonScrollingTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {
    private val watcher: WatcherImpl by lazy { WatcherImpl(this) }

    var onPostTextChanged: (() -> Unit)? = null
    var onTextChanged: (() -> Unit)? = null

    fun rebindWatcher() {
        // Removing first keeps repeated calls from adding the same watcher twice.
        removeTextChangedListener(watcher)
        addTextChangedListener(watcher)
    }

    override fun scrollTo(x: Int, y: Int) {}
}
