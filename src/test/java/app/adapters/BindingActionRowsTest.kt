package app.adapters

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ui.adapter.BlockTitle
import app.ui.adapter.DelegateBinderFactory
import app.ui.binding.TextViewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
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

    private fun <B : ViewBinding> bind(binding: B, item: Any, setUp: (AdapterDelegateViewBindingViewHolder<Any, B>) -> Unit) {
        val holder = AdapterDelegateViewBindingViewHolder<Any, B>(binding)
        setUp(holder)
        holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, item)
        @Suppress("UNCHECKED_CAST")
        (holder.javaClass.getMethod("get_bind\$kotlin_dsl_viewbinding_release").invoke(holder) as (List<Any>) -> Unit)(emptyList())
    }

    @Test
    fun aCollectionBlocksTitleShowsItsText() {
        // the collection page's block title (CollectionStateCollector adds one per titled block)
        val text = TextView(context).apply { layoutParams = ViewGroup.MarginLayoutParams(0, 0) }
        bind(TextViewBinding(text, text), BlockTitle("Read first")) { DelegateBinderFactory.promptDelegate(it) }
        assertEquals("Read first", text.text.toString())
        assertEquals(16f, text.textSize / context.resources.displayMetrics.scaledDensity, 0.01f)
    }
}
