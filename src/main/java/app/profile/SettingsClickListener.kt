/*
 * Turns a click into one of three settings actions, chosen by the kind fixed at construction. Kind
 * 0 navigates the fragment back, and kind 1 starts UpdatingActivity from the fragment's activity.
 * Every other value, including negatives, takes the final branch using the fragment's context.
 */
package app.profile

import android.content.Intent
import android.net.Uri
import android.view.View
import ru.zenvavo.ui.main.update.UpdatingActivity

class SettingsClickListener(
    val fragment: SettingsFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.kind) {
            0 -> fragment.navigateBack()
            1 -> {
                this.fragment.requireActivity().startActivity(
                    Intent(
                        this.fragment.requireContext(),
                        UpdatingActivity::class.java
                    )
                )
            }
            else -> com.bumptech.glide.g_2.C0(
                this.fragment.requireContext(),
                Uri.parse("https://discord.gg/example")
            )
        }
    }
}
