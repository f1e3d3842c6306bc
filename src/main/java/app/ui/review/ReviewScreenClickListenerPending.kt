package app.ui.review

import editor.EditorScreens
import mode.ReviewMode
import navigation.Navigation
import results.ResultCallback
import target.TargetType
import util.Strings

// Moved out of ReviewScreenClickListener.kt word for word: the create button's branch (else). It
// opens the title picker (EditorScreens, ReviewMode, TargetType, Strings and Navigation exist in
// no file) whose pick ResultHandler kind 1 hands to the new review sheet ReviewFormFragment (out,
// in ResultHandlerPending.kt); it goes back with them. Until then the branch throws
// IllegalStateException. This file stays out of the build.
internal fun ReviewScreenClickListenerPending(fragment: ReviewsFragment, action: Int) {
        when (action) {
            else -> {
                // A random suffix gives each editor launch its own result key.
                val key = "create_review_" + Strings.random(4)
                // The listener is registered before navigating, so the editor's result finds a
                // receiver under the same key.
                Navigation.router(fragment).setResultListener(key, ResultCallback(1, fragment))
                Navigation.router(fragment).navigate(
                    EditorScreens.create(TargetType.MEDIA, key, mode = ReviewMode, titleRes = 2131952485),
                )
            }
        }
}
