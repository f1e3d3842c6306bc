package app.dialog2

import com.github.terrakok.cicerone.androidx.FragmentScreen
import android.view.View
import app.navigation.router
import auth.AuthHost
import screens.ScreenCreators

class DialogClickListener(
    private val owner: AuthDialogFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Kinds 0 and 1 only dismiss. Any other kind first has an AuthHost activity open sign-in
        // or sends an "auth" request to the parent fragment's router, then dismisses too.
        when (kind) {
            0, 1 -> owner.dismiss()
            else -> {
                if (owner.requireActivity() is AuthHost) {
                    val host = owner.requireActivity()
                    (host as AuthHost).startOAuth()
                } else {
                    val x = owner.parentFragment
                    // Without a parent fragment no request is sent, but the dialog is still dismissed.
                    if (x != null) {
                        val router = x.router()
                        val requestKey = ScreenCreators(25)
                        router.navigateTo(FragmentScreen(key = "auth", clearContainer = false, fragmentCreator = requestKey))
                    }
                }
                owner.dismiss()
            }
        }
    }
}
