package app.profile

/**
 * Mode 0 clears avatarUrl, and any other mode clears coverUrl (the background). Each then refreshes its matching view.
 */
class ClearFieldAction(
    private val owner: UserProfileFragment,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                owner.user?.avatarUrl = null
                owner.updateAvatar()
            }
            else -> {
                owner.user?.coverUrl = null
                owner.updateBackground()
            }
        }
    }
}
