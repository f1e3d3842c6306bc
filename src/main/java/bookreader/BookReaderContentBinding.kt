/*
 * Inflates the book reader's content layout and wraps its root FrameLayout and page container as a
 * view binding, which callers reach through inflate and getRoot.
 */
package bookreader

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import ru.zenvavo.R

/** The book reader's content (res/layout/book_reader_content.xml): the container of its page. */
class BookReaderContentBinding(private val root: FrameLayout, val containerPages: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = root

    companion object {
        fun inflate(inflater: LayoutInflater): BookReaderContentBinding {
            // A null parent leaves the root unattached, and the root's layout parameters from the
            // XML are ignored.
            val root = inflater.inflate(R.layout.book_reader_content, null, false) as FrameLayout
            return BookReaderContentBinding(root, root.findViewById(R.id.container_pages))
        }
    }
}
