package listeners

import android.widget.CompoundButton
import app.profile.ProfileEditFragment
import app.profile.SourcesFragment

/**
 * Switch listeners picked by [kind], each acting on [owner]. Kind 4: the beta-versions switch stores
 * whether update checks offer beta versions ("beta_versions"). Kind 5: the personalization
 * screen's black theme switch stores "black_theme", which the reader and updating screens read.
 */
class CheckedChangeListener(private val kind: Int, private val owner: Any) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            4 -> (owner as ProfileEditFragment).viewModel.preferences.preferenceStore.getBoolean("beta_versions", false).set(isChecked)
            5 -> (owner as SourcesFragment).flowPreferences.preferenceStore.getBoolean("black_theme", false).set(isChecked)
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
