package ru.zenvavo.ui.widgets

import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.R

@RunWith(RobolectricTestRunner::class)
class WidgetInflateTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    private fun checkbox(vararg attrs: Pair<Int, String>): ThreeStateCheckbox {
        val set = Robolectric.buildAttributeSet().apply { attrs.forEach { addAttribute(it.first, it.second) } }.build()
        return ThreeStateCheckbox(context, set)
    }

    @Test
    fun useIgnoreAttributeIsRead() {
        assertFalse(checkbox(R.attr.useIgnore to "false").useIgnore)
        assertTrue(checkbox().useIgnore)
        assertEquals(2, checkbox(R.attr.checkboxState to "2").state)
    }

    @Test
    fun toggleCyclesThroughIgnoreOnlyWhenUsed() {
        val seen = mutableListOf<Int>()
        val box = checkbox().apply { onStateChangedListener = app.ui.actions2.StateChangedListener { seen += it } }
        repeat(3) { box.toggle() }
        assertEquals(listOf(1, 2, 0), seen)

        val plain = checkbox(R.attr.useIgnore to "false")
        plain.toggle()
        assertEquals(1, plain.state)
        plain.toggle()
        assertEquals(0, plain.state)
    }
}
