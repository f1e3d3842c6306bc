package app.adapters

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.TextView
import app.ui.adapter.BlockTitle
import app.ui.adapter.DelegateBinderFactory
import app.ui.binding.TextViewBinding
import app.network2.bound
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.R

/**
 * Rows that the lists set up with app.adapters.BindingAction: their layouts inflate through NPFog, so
 * each test makes the row's views, sets the row up as its list's delegate does and binds its item.
 */
@RunWith(RobolectricTestRunner::class)
class BindingActionRowsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MangaLib)

    @Test
    fun aCollectionBlocksTitleShowsItsText() {
        // the collection page's block title (CollectionStateCollector adds one per titled block)
        val text = TextView(context).apply { layoutParams = ViewGroup.MarginLayoutParams(0, 0) }
        bound(TextViewBinding(text, text), BlockTitle("Read first"), DelegateBinderFactory.promptDelegate)
        assertEquals("Read first", text.text.toString())
        assertEquals(16f, text.textSize / context.resources.displayMetrics.scaledDensity, 0.01f)
    }
}
