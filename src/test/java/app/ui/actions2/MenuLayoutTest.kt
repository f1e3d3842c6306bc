package app.ui.actions2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.ui.widgets.controls.MenuItem

@RunWith(RobolectricTestRunner::class)
class MenuLayoutTest {

    /** A popup menu's row click reaches its listener with the item's position, dividers not counted. */
    @Test
    fun rowClickGivesTheItemPositionPastDividers() {
        val clicked = mutableListOf<Int>()
        val layout = MenuLayout(RuntimeEnvironment.getApplication()).apply {
            setItems(listOf(MenuItem(title = "Clear"), MenuItem(title = "Sort")))
            dividers = true
            itemClickListener = { clicked += it }
            populate()
        }
        // rows and the divider between them
        assertEquals(3, layout.childCount)
        layout.getChildAt(2).performClick()
        layout.getChildAt(0).performClick()
        assertEquals(listOf(1, 0), clicked)
    }
}
