/*
 * Routes many different click actions through one View.OnClickListener: onClick switches on kind,
 * casts owner and data to the types that branch expects, and then acts on them. The actions open
 * an image viewer, navigate from the side drawer, report a picked page, open media, a person or a
 * chapter branch, apply an editor style, or dismiss dialogs. All three fields are fixed at
 * construction, so an instance always performs the same action. If owner or data has the wrong
 * type for its kind, the cast throws ClassCastException. Any kind not listed, such as 13, falls to
 * the person-list branch.
 */
package app.ui.actions2

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import app.chapters.BranchEntry
import app.reader.download.ChapterActionListener
import delegates.DelegateViewHolder
import kotlin.jvm.internal.Ref
import app.fragment.AppInitDispatcher
import app.fragment.TabFragmentFactory
import app.fragment.UserFragmentFactory
import app.ui.fragment.FragmentFactory
import com.google.android.material.navigation.NavigationBarView
import creators.AppInitCaseCreator
import navigation.NavigationDelegate
import ru.zenvavo.R
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.widgets.NavigationCollapseSection
import ru.zenvavo.ui.widgets.FormattingView
import ru.zenvavo.ui.widgets.TopViewsSectionView
import screen.ValueListener
import app.comments4.MangaDetailViewModel
import app.favourite.PersonListFragment
import app.navigation.router
import app.ui.dispatch.CaseDispatcher
import app.ui.MediaListFragment
import app.ui.binding.PagePickerBinding
import app.ui.presenter.MediaViewCallbacks
import ru.zenvavo.ui.preview.person.Person
import app.attachment2.AttachmentState
import app.editor.ToolbarItem
import app.util2.CommonUtils
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView
import ru.zenvavo.ui.widgets.edittext.LibEditText

/**
 * Click listener shared by several screens; [kind] selects which action runs for [owner] and [data].
 */
class ActionClickListener(
    val owner: Any?,
    val kind: Int,
    val data: Any?
) : View.OnClickListener {
    /**
     * The clicked view v is never read; each branch works only from owner and data, so the
     * listener behaves the same whatever view it is attached to.
     */
    override fun onClick(v: View?) {
        when (kind) {
            // Kinds 4-7 wait in ActionClickListenerPending.kt
            4, 5, 6, 7 -> throw IllegalStateException("kind $kind")
            // Kind 0 shows a FormattingView attachment full screen: createImageViewerIntent gets a
            // one-URL list, start index 0 and false, and the intent is started from the view's own
            // context.
            0 -> {
                val view = owner as FormattingView
                val attachment = data as AttachmentState
                view.context.startActivity(
                    CommonUtils.createImageViewerIntent(
                        view.context,
                        listOf(attachment.getUrl()),
                        0,
                        false
                    )
                )
            }

            // Kind 1 handles a tap on a drawer menu item: it dispatches first on the section id,
            // then on the item's tag, and closes the end drawer afterwards.
            1 -> {
                val section = owner as NavigationCollapseSection
                val menuItem = data as MenuItemData
                // A section with no listener returns here, so nothing navigates and the drawer
                // stays open.
                val listener = section.listener ?: return
                // The listener is cast to MainActivity; any other listener type throws
                // ClassCastException.
                val activity = listener as MainActivity
                // The same code can mean different screens per section: "collections" opens a
                // general screen in the catalog section but the signed-in user's collection in the
                // profile section.
                val code = menuItem.tag
                when (section.id) {
                    R.id.catalogSection -> {
                        when (code) {
                            "top-views" -> {
                                // Each catalog code pushes a ValueListener whose tag names the
                                // destination and whose create argument builds its screen; every
                                // navigate call here passes false as the third argument.
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "top_views",
                                    create = AppInitDispatcher(6),
                                    false
                                ))
                            }

                            "people" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "people",
                                    create = AppInitCaseCreator(2131952366, 2, "people"),
                                    false
                                ))
                            }

                            "titles" -> {
                                // "titles" pushes nothing; it sets the bottom bar's selected item
                                // to the id NavigationDelegate maps to "catalog", so the
                                // navigation bar's own selection handling switches tabs.
                                val navigator = activity.navigationDelegate
                                val itemId = NavigationDelegate.menuIdFor("catalog")
                                (navigator.navigationView as NavigationBarView).selectedItemId = itemId
                            }

                            "teams" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "teams",
                                    create = FragmentFactory(
                                        type = 23
                                    ),
                                    false
                                ))
                            }

                            "users" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "users",
                                    create = TabFragmentFactory(-1),
                                    false
                                ))
                            }

                            "franchises" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "franchises",
                                    create = AppInitDispatcher(4),
                                    false
                                ))
                            }

                            "reviews" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "reviews",
                                    create = FragmentFactory(
                                        type = 18
                                    ),
                                    false
                                ))
                            }

                            "characters" -> {
                                // The menu code "characters" maps to the singular tag and argument
                                // "character".
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "character",
                                    create = AppInitCaseCreator(2131951781, 2, "character"),
                                    false
                                ))
                            }

                            "collections" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "collections",
                                    create = AppInitDispatcher(5),
                                    false
                                ))
                            }

                            "publishers" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "publishers",
                                    create = FragmentFactory(
                                        type = 14
                                    ),
                                    false
                                ))
                            }

                            else -> {
                                // Any other code opens the catalog filtered by that type
                                val handler = activity.navigationDelegate
                                // Worked case: an unlisted code "c" with title "T" calls
                                // openCatalog(null, listOf(IndependentFilter("T", "c", "types"))).
                                val listKey = menuItem.title
                                handler.openCatalog(
                                    null,
                                    listOf(IndependentFilter(listKey, code, "types"))
                                )
                            }
                        }
                    }

                    // In this section only "faq" navigates; any other code just falls through to
                    // closing the drawer.
                    R.id.otherSection -> {
                        if (code == "faq") {
                            activity.navigationDelegate.navigate(ValueListener(
                                tag = "faq",
                                create = FragmentFactory(
                                    type = 13
                                ),
                                false
                            ))
                        }
                    }

                    R.id.profileSection -> {
                        when (code) {
                            "comments" -> {
                                // Comments, friends and collections need a signed-in user: with a
                                // null authUser nothing opens, though the drawer still closes. The
                                // user id goes into the tag, so user 42 gets "user_comments_42".
                                val user = activity.viewModel.authManager.authUser
                                if (user != null) {
                                    activity.navigationDelegate.navigate(ValueListener(
                                        tag = "user_comments_${user.id}",
                                        create = UserFragmentFactory(
                                            user = user,
                                            type = 0
                                        ),
                                        false
                                    ))
                                }
                            }

                            "friends" -> {
                                val user = activity.viewModel.authManager.authUser
                                if (user != null) {
                                    activity.navigationDelegate.navigate(
                                        ValueListener(
                                            tag = "friends_${user.id}",
                                            create = AppInitCaseCreator(-1, 1, user),
                                            false
                                        )
                                    )
                                }
                            }

                            "bans" -> {
                                // Bans, favourites and ignore-list navigate without checking
                                // authUser.
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "bans_history",
                                    create = FragmentFactory(
                                        type = 15
                                    ),
                                    false
                                ))
                            }

                            "favourites" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "favourites",
                                    create = FragmentFactory(
                                        type = 17
                                    ),
                                    false
                                ))
                            }

                            "ignore-list" -> {
                                activity.navigationDelegate.navigate(ValueListener(
                                    tag = "ignore_list",
                                    create = FragmentFactory(
                                        type = 16
                                    ),
                                    false
                                ))
                            }

                            "collections" -> {
                                val user = activity.viewModel.authManager.authUser
                                if (user != null) {
                                    activity.navigationDelegate.navigate(ValueListener(
                                        tag = "user_collection_${user.id}",
                                        create = UserFragmentFactory(
                                            user = user,
                                            type = 3
                                        ),
                                        false
                                    ))
                                }
                            }
                        }
                    }
                }
                // Runs for every section and code, matched or not, and when no user is signed in;
                // only the early return on a null listener skips it.
                activity.closeEndDrawer()
            }

            2 -> {
                val dialog = owner as PagePickerDialogFragment
                val binding = data as PagePickerBinding
                // The picker's current value goes to the listener if one is set; the dialog is
                // dismissed either way, so a null listener closes the picker without reporting a
                // page.
                dialog.listener?.onPagePicked(binding.picker.value)
                dialog.dismiss()
            }

            // Kind 3 opens a top-views item's media through the section's callback, which must be
            // a MediaListFragment.
            3 -> {
                val holder = owner as TopViewsHolder
                val view = data as TopViewsSectionView
                // While holder.showing is true, clicks are ignored.
                if (holder.showing) return
                // Returning on null data or null media is what keeps the two !! below from
                // throwing.
                if (holder.data?.media == null) return
                (view.callback as MediaListFragment).openMedia(
                    media = holder.data!!.media!!,
                    catalogItem = null
                )
            }

            // Kind 9 launches the same image viewer as kind 0, for an EditTextFormattingView
            // owner.
            9 -> {
                val view = owner as EditTextFormattingView
                val attachment = data as AttachmentState
                view.context.startActivity(
                    CommonUtils.createImageViewerIntent(
                        view.context,
                        listOf(attachment.getUrl()),
                        0,
                        false
                    )
                )
            }

            10 -> {
                val toolbar = owner as EditorToolbarView
                val item = data as ToolbarItem
                // Every listener on the toolbar receives the item's style and must be a
                // LibEditText, or the cast throws; with no listeners the click does nothing.
                for (listener in toolbar.listeners) {
                    (listener as LibEditText).applyStyle(item.style)
                }
            }

            8 -> {
                val holder = owner as DelegateViewHolder
                val listener = data as ChapterActionListener
                // A branch row reports a click only if its entry is not already selected and has a
                // branch, so tapping the current branch does nothing. The absoluteAdapterPosition
                // passed on can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                if (!(holder.item as BranchEntry).isSelected && (holder.item as BranchEntry).branch != null) {
                    val branch = (holder.item as BranchEntry).branch
                    listener.onBranchClick(branch!!, holder.absoluteAdapterPosition)
                }
            }

            11 -> {
                val callbacks = owner as MediaViewCallbacks
                // Kind 11 passes the person to the callbacks with no checks.
                callbacks.onPersonSelected(data as Person)
            }

            12 -> {
                val activity = owner as Activity
                // The dialog arrives wrapped in a Ref.ObjectRef and its element is read at click
                // time, so a dialog assigned after this listener was built still gets dismissed; a
                // null element skips the dismiss.
                val dialog = data as Ref.ObjectRef<*>
                com.bumptech.glide.g_2.C0(activity, Uri.parse("https://discord.gg/example"))
                (dialog.element as DialogInterface?)?.dismiss()
            }

            else -> {
                val fragment = owner as PersonListFragment
                val person = data as Person
                // Navigation is skipped only when a local version exists and the app is offline.
                // Otherwise the person screen opens under a tag built from model and slugUrl, e.g.
                // "person_author_abc".
                if (!(fragment.viewModel as MangaDetailViewModel).hasLocalVersion() || (fragment.viewModel as MangaDetailViewModel).appManager.isConnected()) {
                    fragment.router().navigateTo(
                        ValueListener(
                            tag = "person_${person.model}_${person.slugUrl}",
                            create = CaseDispatcher(person, 19, null),
                            false
                        )
                    )
                }
                // Dismissed whether or not navigation happened.
                fragment.dismiss()
            }
        }
    }
}
