// Moved out of CommentMenuClickListener.kt word for word: modes 1 and else, posting as a team
// (the form's view model's postAsTeam and the form's updateSendState, which no file holds). They go
// back into CommentMenuClickListener.onClick when those come in; this file stays out of the build.
package app.comments3

import app.ui.actions2.ItemType
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.MenuItem

internal fun CommentMenuClickListener.onClickPending(owner: CommentEditFragment, mode: Int) {
        when (mode) {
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
