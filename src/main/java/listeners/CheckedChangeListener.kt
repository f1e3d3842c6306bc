package listeners

import android.widget.CompoundButton
import app.profile.ProfileEditFragment

/**
 * Switch listeners picked by [kind], each acting on [owner]. Kind 4: the beta-versions switch stores
 * whether update checks offer beta versions ("beta_versions").
 */
class CheckedChangeListener(private val kind: Int, private val owner: Any) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            4 -> (owner as ProfileEditFragment).viewModel.preferences.preferenceStore.getBoolean("beta_versions", false).set(isChecked)
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
