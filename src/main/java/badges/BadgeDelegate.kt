package badges

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.button.MaterialButton

/**
 * A badge on [anchor], created on first use with [options] applied; [isVisible] tells whether it
 * is attached now.
 */
class BadgeDelegate(val anchor: MaterialButton) {
    var isVisible = false
    var options: (BadgeDrawable) -> Unit = {}
    val badgeDrawable: Lazy<BadgeDrawable> = lazy {
        BadgeDrawable.create(anchor.context).also { options(it) }
    }
}
