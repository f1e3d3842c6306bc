package s3

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.util2.CommonUtils

/**
 * The app's own reader-launch helper, which the build the sources come from merged under this
 * short name.
 */
@Suppress("ClassName")
object b_2 {
    /** The launcher that starts the reader from [fragment]: its main screen's; null on another screen. */
    @JvmStatic
    fun u(fragment: Fragment): ActivityResultLauncher<Intent>? = CommonUtils.getMainActivity(fragment)?.intentLauncher
}
