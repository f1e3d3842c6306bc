package ru.zenvavo.ui.reader.book

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import ru.zenvavo.R
import ru.zenvavo.ui.reader.widgets.ReaderBottomBar

/**
 * The book reader's screen (res/layout/book_reader.xml), written by hand from its callers
 * (BookReaderActivity and reader.BaseReaderActivity): the content, with the app bar over its top and
 * the bottom bar over its bottom.
 */
class BookReaderBinding(
    val layoutRoot: FrameLayout,
    val contentContainer: FrameLayout,
    val appBar: BookReaderAppBar,
    val bottomBar: ReaderBottomBar,
) : ViewBinding {
    override fun getRoot(): FrameLayout = layoutRoot

    companion object {
        fun inflate(inflater: LayoutInflater): BookReaderBinding {
            val root = inflater.inflate(R.layout.book_reader, null, false) as FrameLayout
            return BookReaderBinding(root, root.findViewById(R.id.content_container), root.findViewById(R.id.app_bar), root.findViewById(R.id.bottom_bar))
        }
    }
}
