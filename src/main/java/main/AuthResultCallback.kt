package main

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.filter.ToastCreator
import app.media.util.MediaUtils
import ru.zenvavo.feature.main.ui.MainActivity

/** Result callbacks of the sign-in activity, chosen by [branch]: 0 is the main screen's OAuth sign-in. */
class AuthResultCallback(val branch: Int, val target: Any) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (branch) {
            0 -> {
                val activity = target as MainActivity
                val data = result.data
                if (result.resultCode != Activity.RESULT_OK) {
                    // AuthManageActivity names the failure in "error"; "show" says whether the user
                    // should see it.
                    val error = data?.getStringExtra("error")
                    if (error != null && data.getBooleanExtra("show", false)) {
                        MediaUtils.showToast(activity, ToastCreator.makeError(error))
                    }
                    return
                }
                val uri = data?.data ?: return
                val code = uri.getQueryParameter("code") ?: return
                // A redirect whose state was not sent with this sign-in is dropped.
                if (uri.getQueryParameter("state") != activity.viewModel.pkceParams.state) return
                activity.viewModel.completeSignIn(code)
            }
            else -> throw IllegalArgumentException("no auth result branch $branch")
        }
    }
}
