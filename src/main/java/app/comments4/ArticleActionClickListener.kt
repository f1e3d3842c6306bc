/*
 * Sends clicks on the title screen's action buttons to the host TitleFragment, choosing the action
 * by the type fixed at construction. Types 0 to 3 each call a single host method. Type 4 opens a
 * DeleteStorageSheet for local media, or a FolderPickerFragment that carries the current bookmark.
 * Any other type builds a MenuLayout from the view model's permissions and passes it to
 * com.bumptech.glide.f.R, together with callbacks that report the shown popup and store its
 * animator back on the host. The type 4 and fallback branches read host.viewModel when the click
 * happens, not when the listener is built.
 */
package app.comments4

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.View
import android.widget.LinearLayout
import app.bookmarks.folder.FolderPickerFragment
import app.download.delete.DeleteStorageSheet
import app.ui.actions2.MenuLayout
import ru.zenvavo.ui.widgets.controls.MenuItem
import app.helpers.ThemeColors

class ArticleActionClickListener(
    private val host: TitleFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                host.navigateUp()
            }

            // Types 1 and 2 behave the same here.
            1 -> {
                host.showLabelsSheet()
            }

            2 -> {
                host.showLabelsSheet()
            }

            3 -> {
                host.showRateDialog()
            }

            4 -> {

                // Clicks that arrive after the fragment is detached are dropped, because
                // childFragmentManager, used further down, needs an attached fragment.
                if (!host.isAdded) return

                if (host.viewModel.isLocal()) {
                    val list = host.viewModel.chapters.value
                    // A local title whose chapter list is null or empty opens nothing.
                    if (list.isNullOrEmpty()) {
                        return
                    }

                    val slug = host.viewModel.media.slug
                    val args = Bundle().apply {
                        putString("slug", slug)
                    }
                    val deleteSheet = DeleteStorageSheet()
                    deleteSheet.arguments = args
                    deleteSheet.show(host.childFragmentManager, "LocalMediaSheet")
                } else {
                    val item = host.viewModel.detailsState.value
                    // If details are not loaded yet or have no bookmark, the picker still opens,
                    // but its Bundle has no "bookmark" key.
                    val bookmark = item?.bookmark
                    val args = Bundle().apply {
                        bookmark?.let {
                            putParcelable("bookmark", it)
                        }
                    }
                    with(FolderPickerFragment()) {
                        arguments = args
                        // Inside with, a bare host would be the picker's own (Fragment.getHost).
                        show(this@ArticleActionClickListener.host.childFragmentManager, "FoldersBottomSheet")
                    }
                }
            }

            else -> {
                if (!host.isAdded) return
                // The menu is built only when a binding exists and details are loaded, since
                // binding!! is dereferenced several times below.
                if (host.hasBinding() && host.viewModel.detailsState.value != null) {
                    // The first entry is always added. The four editing entries need canEdit, no
                    // restriction and a non-local title. The tinted last entry appears only for
                    // local titles. A local title therefore gets two entries, an editable remote
                    // title gets five, and any other remote title gets one.
                    val menuItems = buildList {
                        add(
                            MenuItem(
                                title = host.getString(2131952498),
                                imageRes = 2131231122
                            )
                        )

                        with(host.viewModel) {
                            if (canEdit() && !isRestricted() && !isLocal()) {
                                add(
                                    MenuItem(
                                        title = host.getString(2131951949),
                                        imageRes = 2131231089
                                    )
                                )
                                add(
                                    MenuItem(
                                        title = host.getString(2131951659),
                                        imageRes = 2131231126
                                    )
                                )
                                add(
                                    MenuItem(
                                        title = host.getString(2131951951),
                                        imageRes = 2131231125
                                    )
                                )
                                add(
                                    MenuItem(
                                        title = host.getString(2131951934),
                                        imageRes = 2131231047
                                    )
                                )
                            }

                            if (isLocal()) {
                                add(
                                    MenuItem(
                                        title = host.getString(2131951897),
                                        imageRes = 2131231135,
                                        color = ThemeColors.resolveColor(host.requireContext(), 2130969727)
                                    )
                                )
                            }
                        }
                    }

                    val menuLayout = MenuLayout(host.requireContext()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        minimumWidth = a_2.u(180)
                        items = menuItems
                        textSize = 14f
                        itemHeight = a_2.u(36)
                        itemHorizontalPadding = a_2.u(10)
                        iconSize = a_2.u(15)

                        val top = a_2.u(6)
                        val bottom = a_2.u(6)
                        setPadding(a_2.u(6), top, a_2.u(6), bottom)
                        populate()
                    }
                    // An earlier options animator is cancelled and the button foreground reset to
                    // full alpha, so each new popup starts from an opaque button with no old
                    // animation running.
                    host.optionsAnimator?.cancel()
                    host.binding!!.buttonOptions.clearAnimation()
                    host.binding!!.buttonOptions.foreground.alpha = 255

                    val buttonOptions = host.binding!!.buttonOptions
                    // The last callback stores the new animator in host.optionsAnimator; the
                    // cancel above reaches it on the next click.
                    com.bumptech.glide.f.R(
                        buttonOptions,
                        0,
                        0,
                        0,
                        { menuLayout },
                        { popup -> host.onOptionsMenuShown(menuLayout, popup) },
                        { animator -> host.optionsAnimator = animator }
                    )
                }
            }
        }
    }
}
