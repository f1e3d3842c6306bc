package app.ui.delegates2

import app.coroutines.launchIn
import app.notifications2.DeleteNotificationLambda
import app.notifications2.NotificationsFragment2
import app.notifications2.ReadFilter
import app.richtext.RichTextFormatter
import app.ui.adapter.ItemBindingUpdater
import app.ui.adapter2.ContentItem
import app.ui.binding.NotificationItemBinding
import delegates.DelegateViewHolder
import app.ignore.IgnoreListFragment
import app.ui.binding.EmptyBinding
import androidx.core.view.isVisible
import la.LoadingItem
import kotlinx.coroutines.Dispatchers
import app.images.loadImage
import app.ui.binding.BookItemBinding
import kotlin.jvm.internal.Ref
import ru.zenvavo.R
import ru.zenvavo.ui.home.model.ContinueItem
import app.adapters2.ItemClickListener
import app.chapter.ui.TopViewsUpdateLambda
import app.core2.AppPreferences
import app.ui.MediaListFragment
import app.ui.binding.TopViewsBinding

/** A callback whose behaviour [kind] selects; [receiver] and [arg] are what it acts on (16 is a latest update's bind; 17 the home feed's top views row's set-up; 18 is the ignore list's empty row). */
class BoundLambda(val receiver: Any?, val kind: Int, val arg: Any?) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // A notification's row (the notifications tab's pages, TabIdGetterLambda): its delete
            // button hands the item to the screen, its read button marks it read, and each bind
            // shows the item through the page's formatter.
            21 -> {
                val holder = value as DelegateViewHolder
                val screen = receiver as NotificationsFragment2
                val binding = holder.binding as NotificationItemBinding
                binding.buttonDelete.setOnClickListener { screen.openItem(holder.item as ContentItem) }
                binding.buttonRead.setOnClickListener {
                    val item = holder.item as ContentItem
                    val viewModel = screen.viewModel
                    if (viewModel.readFilter.value == ReadFilter.UNREAD) {
                        viewModel.onNotificationRead(item)
                    }
                    viewModel.launchIn(Dispatchers.IO) { DeleteNotificationLambda(viewModel, item).run() }
                }
                holder.bind(ItemBindingUpdater(holder, arg as RichTextFormatter, 21))
            }
            // A latest update's row (DelegateBinder 4), on each bind: the title, its newest chapter and
            // when it came out; [arg] keeps the item last shown, so the cover loads once per item.
            16 -> {
                val holder = receiver as DelegateViewHolder
                val binding = holder.binding as BookItemBinding
                val item = holder.item as ContinueItem
                binding.title.text = item.media?.name
                binding.subtitle.text = item.chapter?.let { holder.getString(R.string.chapter_number, it.number) }
                binding.date.text = if (item.isPlaceholder) null else androidx.appcompat.app.a_2.F(item.timestamp)
                val shown = arg as Ref.ObjectRef<Any?>
                if (shown.element != item) {
                    shown.element = item
                    item.media?.let { binding.image.loadImage(it.imageUrl, R.drawable.ic_error_large) }
                }
            }
            // The home feed's top views row (InitLambda 0), set up once per holder: a title's tap opens
            // it through the screen (ActionClickListener 3), the second button opens the top views
            // list (ItemClickListener 3), and each bind shows the stored period and the sections
            // ([arg] is the app's preferences). The period button's popup (ClickHandler 9) waits in
            // app/bookmarks/folder/ClickHandlerPending.kt, so the button gets no listener here.
            17 -> {
                val holder = value as DelegateViewHolder
                val screen = receiver as MediaListFragment
                val binding = holder.binding as TopViewsBinding
                binding.topViews.callback = screen
                binding.buttonRetry.setOnClickListener(ItemClickListener(screen, 3))
                holder.bind(TopViewsUpdateLambda(holder, arg as AppPreferences, 1))
            }
            // The ignore list's row of an empty or failed list (AdapterBindingHandler's else), on
            // each bind: its retry button reloads the list; a search that found nothing has none.
            18 -> {
                val holder = receiver as DelegateViewHolder
                val binding = holder.binding as EmptyBinding
                val screen = arg as IgnoreListFragment
                binding.buttonDownloads.isVisible = false
                binding.buttonRetry.isVisible = (holder.item as LoadingItem).noQuery
                binding.buttonRetry.setOnClickListener { screen.viewModel.reset(true) }
            }
            // The title page's comments failed to load: the block falls back to its empty state.
            25 -> (arg as () -> Any?).invoke()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
