package app.network2

import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.job
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [value] gives something (3 s at most): what the screens' collectors post there. */
fun <T> awaitMain(value: () -> T?): T {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    fail("nothing came")
    throw AssertionError()
}

/**
 * Runs the main looper until no coroutine of [viewModels]' scopes is running, none started again by what they posted
 * there: the loads asked so far are over, and none of them writes after what is read next.
 */
fun awaitLoads(vararg viewModels: ViewModel) {
    val running = { viewModels.any { model -> model.viewModelScope.coroutineContext.job.children.any { it.isActive } } }
    awaitMain { if (running()) null else { shadowOf(Looper.getMainLooper()).idle(); if (running()) null else Unit } }
}

/**
 * Stops every window that a test showed, as an activity's stop does its own: a frame of a later test lays out none of
 * its screens, when a load of theirs ends after the test (their rows inflate through NPFog and throw).
 */
fun stopWindows() = WindowManagerGlobal.getInstance().setStoppedState(null, true)
