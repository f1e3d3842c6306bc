package app.dialog2

import com.github.terrakok.cicerone.androidx.FragmentScreen
import android.view.View
import app.navigation.FragmentExtensions
import app.recycler.RecyclerHost
import app.ui.fragment.FragmentFactory

class DialogClickListener(
    private val owner: AuthDialogFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Kinds 0 and 1 only call N1(false, false). Any other kind first refreshes a RecyclerHost
        // host or sends an "auth" request to x's router, then calls N1 too.
        when (kind) {
            0, 1 -> owner.N1(false, false)
            else -> {
                if (owner.E1() is RecyclerHost) {
                    val host = owner.E1()
                    (host as RecyclerHost).refresh()
                } else {
                    val x = owner.x
                    // If x or its router is null, no request is sent, but N1 below still runs.
                    if (x != null) {
                        val router = FragmentExtensions.findRouter(x)
                        if (router != null) {
                            val requestKey = FragmentFactory(25)
                            router.e(FragmentScreen(key = "auth", clearContainer = false, fragmentCreator = requestKey))
                        }
                    }
                }
                owner.N1(false, false)
            }
        }
    }
}
