/*
 * Handles clicks on the collection screen's buttons, with the behaviour chosen by the action code
 * given at construction. Code 0 leaves the screen, 1 opens an options popup, 2 opens this
 * collection's comments, and any other value shows the report dialog. For the popup, the listener
 * reads auth and the loaded collection from the view model to decide ownership. It then builds a
 * three-entry menu, lays it out in a MenuLayout and anchors it to buttonOptions, and the popup's
 * result goes to handleMenuAction together with the ownership flag.
 */
package app.collection

import android.support.v4.media.session.a_2.u
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import app.fragment.PostFragmentFactory
import app.helpers.resolveColor as themeColor
import app.navigation.router
import screen.ValueListener as CommentFormRequest
import app.ui.actions2.MenuLayout
import app.ui.binding.CollectionBinding
import com.bumptech.glide.R as showPopup
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.MenuItem

class CollectionActionListener(val fragment: CollectionFragment, val action: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		when (action) {
			0 -> fragment.router().exit()
			1 -> {
				val owner = fragment.viewModel.run {
					// An unloaded collection yields a null owner id, which cannot equal a non-null
					// user id, so ownership is false until data arrives.
					auth.isAuthorized() && collection.value?.owner?.id == auth.currentUser?.id
				}
				val menu = buildList {
					val item1 =
						if (owner) {
							add(
								MenuItem(
									title = fragment.getString(R.string.edit2),
									iconRes = 2131231108
								)
							)
							// This second item is the if-expression's value; the first was already
							// added inside the branch, so owners get edit then delete (red
							// accent), others take-as-basis then report.
							MenuItem(
								title = fragment.getString(R.string.delete_collection),
								iconRes = 2131231135,
								color = fragment.requireContext().themeColor(R.attr.colorAccentRed)
							)
						} else {
							add(
								MenuItem(
									title = fragment.getString(R.string.take_as_a_basis),
									iconRes = 2131231044
								)
							)
							MenuItem(
								title = fragment.getString(R.string.report),
								iconRes = 2131231030
							)
						}
					add(item1)
					// Share is added last, so it is always the third entry for every user.
					add(
						MenuItem(
							title = fragment.getString(R.string.share),
							iconRes = 2131231122
						)
					)
				}
				val menuLayout = MenuLayout(fragment.requireContext()).apply {
					layoutParams = LinearLayout.LayoutParams(
						WRAP_CONTENT,
						WRAP_CONTENT
					)
					minimumWidth = u(180)
					this.items = menu
					textSize = 14.0f
					itemHeight = u(36)
					itemHorizontalPadding = u(8)
					iconSize = u(15)
					setBackgroundResource(R.drawable.bg_window_menu)
					setPadding(u(6), u(6), u(6), u(6))
					// Called after the items and all sizes are set.
					populate()
				}
				// The cast throws ClassCastException if the fragment's binding is not a
				// CollectionBinding.
				val buttonOptions = (fragment.binding as CollectionBinding).buttonOptions
				buttonOptions.showPopup(0, 0, 8388613,
					contentBuilder = {
						menuLayout
					},
					action = {
						fragment.handleMenuAction(it, owner)
					})
			}
			// The comments screen is built from the view model's sourceId and collectionId, with
			// the target type "collection".
			2 -> fragment.router().navigateTo(
				CommentFormRequest(
					"comments", PostFragmentFactory(fragment.viewModel.sourceId,
						"collection", fragment.viewModel.collectionId, null, null, false), false))
			else -> fragment.showReportDialog()
		}
	}
}
