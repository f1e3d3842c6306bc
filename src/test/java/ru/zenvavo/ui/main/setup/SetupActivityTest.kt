package ru.zenvavo.ui.main.setup

import android.widget.LinearLayout
import androidx.preference.PreferenceManager
import app.ui.binding.SetupBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SetupActivityTest {

    @Test
    fun choosingASourceKeepsIt() {
        val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val binding = activity.binding as SetupBinding
        val sources = binding.container as LinearLayout
        // one button per source that is not adult-only
        assertEquals(ru.zenvavo.client.source.SourceType.values().count { !it.adult }, sources.childCount)

        sources.getChildAt(1).performClick()
        binding.button.performClick()
        ShadowLooper.idleMainLooper()

        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        assertEquals("SLASHLIB", prefs.getString("source", null))
    }
}
