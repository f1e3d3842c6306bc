/*
 * Handles a collection screen's popup menu in two steps: action 1 receives the created PopupWindow
 * and installs an action-0 handler as the menu layout's item click listener. Action 0 then turns a
 * clicked position into a form, a dialog, a report, a share or a warning, and dismisses the popup.
 * Action 0 depends on action 1 having run first, because it finds the window to dismiss in target.
 * Any other action binds a rules list item instead, wiring its clicks to ItemActions and
 * CommentActions.
 */
package app.collection

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.View
import android.widget.PopupWindow
import app.feed.delegates.ButtonActionListener
import delegates.DelegateViewHolder
import app.ui.actions.BindingAction
import app.comments3.CommentActions
import app.ui.binding.RulesItemBinding
import app.extensions.FragmentExtensions
import app.items.ItemActions
import app.bookmarks.folder.ClickHandler
import app.media.util.MediaUtils
import screen.ValueListener as CommentFormRequest
import collections.ui2.SectionType
import app.helpers.ThemeColors
import app.ui.actions2.MenuLayout
import com.bumptech.glide.d_2
import kotlin.jvm.internal.Lambda
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.collection.ExtendedCollection

class PopupMenuHandler(
    val action: Int,
    val owner: Any?,
    val target: Any?,
    val flag: Boolean
) : Lambda<Unit>(1), (Any?) -> Unit {

    /**
     * Builds the action-1 variant and stores the menu layout as target, so the later popup
     * callback can attach its click handler to it.
     */
    constructor(menuLayout: MenuLayout, flag: Boolean, fragment: CollectionFragment) :
        this(1, fragment, menuLayout, flag)

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // Position 0 opens the create form or checks the section, position 1 shows a
                // dialog or the report, and position 2 shares; any other position only dismisses
                // the popup.
                val position = (value as Number).toInt()
                val fragment = owner as CollectionFragment
                // The flag picks between the two variants of positions 0 and 1.
                val isCreateMode = flag
                var sectionType: SectionType? = null
                if (position != 0) {
                    if (position != 1) {
                        if (position == 2) {
                            // Share a link to the collection through the system chooser
                            val path = "/collections/" + fragment.viewModel.collectionId
                            // The shared text is a fixed prefix plus the collection path, so id 42
                            // gives a URL ending in /ru/collections/42.
                            val url = "https://test-front.reader.example/ru" + path
                            val context = fragment.requireContext()
                            val intent = Intent().setAction("android.intent.action.SEND")
                            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.packageName)
                            intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", context.packageName)
                            intent.addFlags(524288)
                            // Unwrap the context to find the hosting activity
                            var current: Context? = context
                            var activity: Activity? = null
                            // Walks the ContextWrapper chain until it finds an Activity; if the
                            // chain ends without one, activity stays null and the calling-activity
                            // extras are skipped.
                            while (current is ContextWrapper) {
                                if (current is Activity) {
                                    activity = current as Activity
                                    break
                                }
                                current = (current as ContextWrapper).baseContext
                            }
                            if (activity != null) {
                                val componentName = activity.componentName
                                intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
                                intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
                            }
                            intent.setType("text/plain")
                            val title = fragment.getString(2131952498)
                            // The intent is reset to a plain text send: the stream extra and the
                            // clip data are removed, and the lowest flag bit is cleared.
                            intent.putExtra("android.intent.extra.TEXT", url as CharSequence)
                            intent.setAction("android.intent.action.SEND")
                            intent.removeExtra("android.intent.extra.STREAM")
                            intent.setClipData(null)
                            intent.setFlags(intent.flags and 1.inv())
                            // The chooser lets the user pick the receiving app, using the title
                            // read from a string resource.
                            context.startActivity(Intent.createChooser(intent, title))
                        }
                    } else if (isCreateMode) {
                        // In create mode, this passes the fragment's context, a string and a
                        // CollectionDialogAction with code 4 to d_2.c0.
                        d_2.c0(
                            fragment.requireContext(),
                            fragment.getString(2131951891),
                            2131951886,
                            0,
                            null,
                            CollectionDialogAction(fragment, 4),
                            28
                        )
                    } else {
                        fragment.showReportDialog()
                    }
                } else {
                    if (isCreateMode) {
                        // In create mode, navigation goes to a form keyed by the collection id, so
                        // id 42 gives key collection_create_42; -1 and the view model's sourceId
                        // travel in the params.
                        val router = FragmentExtensions.getRouter(fragment)
                        val collectionId = fragment.viewModel.collectionId
                        val viewModel = fragment.viewModel
                        val key = "collection_create_" + collectionId
                        val params = CollectionCreateParams(collectionId, -1, viewModel.sourceId)
                        router.navigateTo(CommentFormRequest(key, params, false))
                    } else {
                        // Otherwise, the current collection's slug is compared against each
                        // SectionType key, and the first match wins.
                        val collection = fragment.viewModel.collectionState.value as ExtendedCollection?
                        if (collection != null) {
                            val slug = collection.slug
                            if (slug != null) {
                                for (type in SectionType.values()) {
                                    if (type.key == slug) {
                                        sectionType = type
                                        break
                                    }
                                }
                                if (sectionType != null) {
                                    // A matching section hands a CollectionDialogAction with code
                                    // 2 to d_2.c0, dismisses the popup and returns early, so the
                                    // warning below is skipped.
                                    d_2.c0(
                                        fragment.requireContext(),
                                        fragment.getString(2131951861),
                                        2131952034,
                                        2132017911,
                                        null,
                                        CollectionDialogAction(fragment, 2),
                                        20
                                    )
                                    (target as PopupWindow).dismiss()
                                    return
                                }
                            }
                        }
                        // This is reached when the collection is null, has no slug, or its slug
                        // matches no SectionType, and it shows a warning toast.
                        val message = fragment.getString(2131951870)
                        MediaUtils.showToast(fragment, ToastCreator.makeWarning(message), 0.0f, 6)
                    }
                }
                (target as PopupWindow).dismiss()
            }
            1 -> {
                val window = value as PopupWindow
                // Action 0 needs the window as its target so that it can dismiss it, which is why
                // it is created only once the popup exists.
                val handler = PopupMenuHandler(0, owner as CollectionFragment, window, flag)
                val menuLayout = target as MenuLayout
                menuLayout.itemClickListener = handler
            }
            else -> {
                // Here owner must be ItemActions and target CommentActions, or the casts throw.
                val holder = value as DelegateViewHolder
                val binding = holder.binding as RulesItemBinding
                val title: View = binding.textViewTitle
                // Visibility 0 shows the title when flag is true, and 8 removes it from the layout
                // otherwise.
                title.visibility = if (flag) 0 else 8
                val itemActions = owner as ItemActions
                val commentActions = target as CommentActions
                binding.layoutHeader.setOnClickListener(ClickHandler(holder, itemActions, commentActions, 2))
                // The primary, secondary and rules clicks each reach CommentActions through
                // ButtonActionListener, with codes 1, 2 and 3.
                binding.buttonPrimary.setOnClickListener(ButtonActionListener(commentActions, 1))
                binding.buttonSecondary.setOnClickListener(ButtonActionListener(commentActions, 2))
                val rules: View = binding.textViewRules
                rules.setOnClickListener(ButtonActionListener(commentActions, 3))
                // The rules background uses a theme colour at alpha 20 of 255, which is about 8
                // percent opacity.
                rules.backgroundTintList =
                    ColorStateList.valueOf(ThemeColors.resolveColor(holder.context, 2130969959)).withAlpha(20)
                a_2.a(rules, 0.96f, 0.0f, false, 6)
                // Further binding runs through holder.bind with a BindingAction using code 23 and
                // the same ItemActions.
                holder.bind { BindingAction(holder, 23, itemActions)(it) }
            }
        }
    }
}
