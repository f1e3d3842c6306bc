package com.google.android.gms.internal.measurement

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.core2.AppPreferences
import auth.AuthHost
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.zenvavo.R

/** The main screen's dialogs (the program's merged helper under this short name). */
object D1_2 {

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
