package com.google.android.gms.internal.measurement

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.core2.AppPreferences
import auth.AuthHost
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.zenvavo.R

/** The main screen's dialogs and a press effect (the program's merged helper under this short name). */
object D1_2 {

    /**
     * [modifier] that shrinks its element to [scale] while it is pressed and, when [alpha] is above
     * 0, fades it to [alpha]; both come back on release (a_2.a's press effect, for Compose). The
     * touches go on to the element's own click.
     */
    @JvmStatic
    fun h(modifier: Modifier, scale: Float, alpha: Float): Modifier = modifier.composed {
        var pressed by remember { mutableStateOf(false) }
        val shownScale by animateFloatAsState(if (pressed) scale else 1f)
        val shownAlpha by animateFloatAsState(if (pressed && alpha > 0f) alpha else 1f)
        graphicsLayer {
            scaleX = shownScale
            scaleY = shownScale
            this.alpha = shownAlpha
        }.pointerInput(Unit) {
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                pressed = true
                waitForUpOrCancellation(PointerEventPass.Initial)
                pressed = false
            }
        }
    }

    /** The app's context (the book reader reads its preferences through it). */
    @JvmStatic
    fun n(): android.content.Context = ru.zenvavo.LibApp.appContext

    /** Asks a signed-out user to sign in (the title needs an account); [tag] names the dialog. */
    @JvmStatic
    fun J(fragmentManager: FragmentManager, tag: String?) {
        SignInRequiredDialog().show(fragmentManager, tag)
    }

    /** The sign-in request, shown over [activity]. */
    @JvmStatic
    fun K(activity: FragmentActivity) {
        J(activity.supportFragmentManager, null)
    }

    /** Tells that the title can't be opened in this version of the app. */
    @JvmStatic
    fun L(activity: Activity) {
        MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.main_media_unavailable)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Warns that the title is rated [ageRestriction]+; going on runs [action], and "don't ask
     * again" also turns the warning off in [preferences].
     */
    @JvmStatic
    fun O(activity: Activity, ageRestriction: Int, preferences: AppPreferences, action: Runnable) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.main_age_warning_title, ageRestriction))
            .setMessage(R.string.main_age_warning_message)
            .setPositiveButton(R.string.main_age_warning_continue) { _, _ -> action.run() }
            .setNeutralButton(R.string.main_age_warning_dont_ask) { _, _ ->
                preferences.preferenceStore.getBoolean("age_warning", true).set(false)
                action.run()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** Asks to sign in; yes starts the sign-in of the screen it is shown over. */
class SignInRequiredDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.main_sign_in_title)
            .setMessage(R.string.main_sign_in_message)
            .setPositiveButton(R.string.main_sign_in) { _, _ -> (requireActivity() as? AuthHost)?.startOAuth() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
