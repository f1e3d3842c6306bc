package ru.zenvavo.ui.reader.book

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import ru.zenvavo.R
import ru.zenvavo.feature.core.ui.widgets.MaterialButton

/** The views of the book reader's app bar: title and chapter, and the chapters, report and options buttons. */
class BookReaderAppBarBinding(
    val textViewTitle: TextView,
    val textViewSubtitle: TextView,
    val buttonChapters: MaterialButton,
    val buttonReport: MaterialButton,
    val buttonOptions: MaterialButton,
)

/**
 * The book reader's app bar (written from BookReaderActivity and its base, which read these
 * views): a toolbar with the title and the open chapter, then the chapters, report and options
 * buttons.
 */
class BookReaderAppBar(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {
    val root = MaterialToolbar(context)
    val appBarBinding = BookReaderAppBarBinding(
        TextView(context).apply { textSize = 16f; maxLines = 1 },
        TextView(context).apply { textSize = 12f; maxLines = 1 },
        button(R.drawable.ic_reader_chapters),
        button(R.drawable.ic_action_report),
        button(R.drawable.ic_reader_settings),
    )
    val reportButton get() = appBarBinding.buttonReport
    val optionsButton get() = appBarBinding.buttonOptions

    init {
        root.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(appBarBinding.textViewTitle)
            addView(appBarBinding.textViewSubtitle)
        })
        for (button in listOf(appBarBinding.buttonChapters, appBarBinding.buttonReport, appBarBinding.buttonOptions)) {
            root.addView(button, Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END))
        }
        root.setNavigationIcon(R.drawable.more)
        addView(root)
    }

    private fun button(icon: Int) = MaterialButton(context, null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
        setIconResource(icon)
        iconPadding = 0
        minWidth = 0
    }
}
