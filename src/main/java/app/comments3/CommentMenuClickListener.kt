package app.comments3

import android.view.View
import app.ui.actions2.ItemType
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.MenuItem

/**
 * mode 0 navigates up, mode 1 toggles postAsTeam and updates the send state, and any other value
 * builds the author list.
 */
class CommentMenuClickListener(
    private val owner: CommentEditFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                owner.navigateUp()
            }

            1 -> {
                // The send state depends on postAsTeam, so it is updated after every toggle.
                owner.viewModel.postAsTeam = !owner.viewModel.postAsTeam
                owner.updateSendState()
            }

            else -> {
                if (owner.viewModel.postAsTeam) {
                    // Built only while postAsTeam is on. The user's own entry always comes first,
                    // then one entry per team in list order; with no user or no teams only that
                    // first entry is added.
                    val items = arrayListOf(
                        MenuItem(
                            title = owner.getString(R.string.you),
                            imageUrl = owner.viewModel.authManager.authUser?.avatarUrl,
                            height = android.support.v4.media.session.a_2.u(46),
                            iconSize = android.support.v4.media.session.a_2.u(34),
                            type = ItemType.ITEM
                        )
                    ).apply {
                        owner.viewModel.authManager.authUser?.teams?.forEach {
                            add(
                                MenuItem(
                                    it.name,
                                    imageUrl = it.cover,
                                    height = android.support.v4.media.session.a_2.u(46),
                                    iconSize = android.support.v4.media.session.a_2.u(34),
                                    type = ItemType.ITEM
                                )
                            )
                        }
                    }
                    owner.viewModel.authManager.authUser?.let { user ->
                        user.teams?.forEach {
                            owner.viewModel

                        }
                    }
                }
            }
        }
    }
}
