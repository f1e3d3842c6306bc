/*
 * Builds a toolbar screen whose list shows pending download items, and an options dialog that
 * edits the settings of the current download. onViewInflated wires the toolbar, list,
 * swipe-to-refresh and view-model observers. It also starts coroutines over the download manager's
 * status and path flows for viewModel.downloadKey. showOptionsDialog keeps its choices in Ref
 * holders shared by the dialog's click listeners: the chosen mode label, a 0/1 removable-storage
 * flag, and the shown dialog. markItemFinished rewrites viewModel.pendingFlow, which a job started
 * on the view lifecycle is given.
 */
package app.archive.ui

import ui.base.BranchActionListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import androidx.core.view.updatePadding
import app.insets.LiveDataObserver
import app.ui.binding.LayoutToolbarBinding
import app.ui.binding.ItemSwitchBinding as OptionsDialogBinding
import app.decoration.DividerDecoration
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import java.io.File
import java.util.Locale
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import android.widget.PopupMenu
import app.recycler.CommentsScreen
import np.NPFog
import app.navigation.router
import paths.PathFormatter
import ru.zenvavo.ui.widgets.LibSwitch
import ru.zenvavo.ui.widgets.controls.MenuItem
import com.github.terrakok.cicerone.androidx.FragmentScreen as CommentFormRequest
import app.reader2.ImageServer as DownloadMode
import app.helpers.ThemeColors
import ui.base.BaseFragment
import kotlin.jvm.internal.Ref

class ArchiveOptionsFragment : BaseFragment<LayoutToolbarBinding>(), CommentsScreen, BranchActionListener {
    val viewModel: ArchiveOptionsViewModel by viewModels()
    /**
     * Created on first access and emptied in onDestroyView, so its contents never outlive the
     * view.
     */
    val pendingItems: ArrayList<Any?> by lazy {
        ArrayList()
    }
    /**
     * Created once per fragment instance, so each new view after recreation reuses the same
     * adapter.
     */
    val adapter: ArchiveItemsAdapter by lazy {
        ArchiveItemsAdapter(this)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LayoutToolbarBinding {
        return LayoutToolbarBinding.inflate(inflater, container)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Pads the toolbar container by the top inset so the toolbar sits below the system bar
        // area.
        applyWindowInsets(binding.root, 7) { insets -> binding.layoutToolbar.updatePadding(top = insets.top) }
        val downloadManager = viewModel.downloadManager
        val statusFlow = downloadManager.getStatusFlow(viewModel.downloadKey)
        // Both jobs run on the fragment's lifecycleScope, not the view's, so they last until the
        // fragment itself is destroyed. Each gets a flow for the same downloadKey and this
        // fragment.
        lifecycleScope.launch { LifecycleStatusWatchJob(this@ArchiveOptionsFragment, statusFlow, this@ArchiveOptionsFragment) }
        val pathFlow = downloadManager.getPathFlow(viewModel.downloadKey)
        lifecycleScope.launch { LifecycleStatusJob(this@ArchiveOptionsFragment, pathFlow, this@ArchiveOptionsFragment) }
        val bind = binding
        bind.toolbar.apply {
            setNavigationIcon(2131231077)
            setNavigationIconTint(ThemeColors.resolveColor(requireContext(), 2130969959))
            // Back navigation leaves the screen through the router.
            setNavigationOnClickListener { router().exit() }
            // requireArguments throws when the fragment has no arguments; a missing "name" key
            // yields null and so no title.
            title = requireArguments().getString("name")
        }
        bind.layoutToolbar.updateLayoutParams<AppBarLayout.LayoutParams> {
            // Zero scroll flags keep the toolbar fixed while the list scrolls.
            scrollFlags = 0
        }
        getContext()
        bind.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ArchiveOptionsFragment.adapter
            setHasFixedSize(true)
            setPadding(0, 0, 0, android.support.v4.media.session.a_2.u(4))
            addItemDecoration(
                DividerDecoration(requireContext(), 2131230982, 0, { view -> bind.recyclerView.getChildViewHolder(view) is ItemViewHolder })
            )
        }
        val backgroundColor = ThemeColors.resolveColor(requireContext(), 2130968875)
        val swipe = bind.swipeRefresh
        swipe.setBackgroundColor(backgroundColor)
        swipe.setProgressBackgroundColorSchemeColor(ThemeColors.resolveColor(requireContext(), 2130968863))
        swipe.setColorSchemeColors(ThemeColors.resolveColor(requireContext(), 2130968901))
        // Pull-to-refresh only calls viewModel.refresh().
        swipe.setOnRefreshListener { viewModel.refresh() }
        // Bound to viewLifecycleOwner so updates stop once the view is destroyed and restart with
        // a new view.
        viewModel.stateHolder.observe(viewLifecycleOwner, LiveDataObserver(26, ListAdapterBinder(this, 1)))
        val owner = viewLifecycleOwner
        // The owner is captured once, so the collecting job is tied to this view instance rather
        // than a later one.
        owner.lifecycleScope.launch { LifecycleCollectJob(owner, viewModel.pendingFlow, this@ArchiveOptionsFragment) }
    }

    fun showOptionsDialog() {
        // With no current download the dialog is not shown at all; otherwise it edits that
        // download's settings.
        val value = viewModel.currentDownload.value ?: return
        // Gets the dialog returned by builder.show() at the end. The listeners built before that
        // read it only when clicked, by which time it is set.
        val mutableState = Ref.ObjectRef<Any?>()
        val inflate = layoutInflater.inflate(NPFog.d(2071641661), null, false)
        // Each required view is looked up by id, and a missing one throws NullPointerException
        // naming its resource, as generated view binding does.
        val resolveClick = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(inflate, 2131361950)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131361950))
        val resolveMargins = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(inflate, 2131361980)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131361980))
        val fitHorizontal = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(inflate, 2131362029)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362029))
        val fitVertical = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(inflate, 2131362040)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362040))
        val stretchHorizontal = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(inflate, 2131362045)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362045))
        val paddingLeft = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(inflate, 2131362388)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362388))
        val fitStart = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(inflate, 2131362412)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362412))
        val fitEnd = androidx.viewbinding.ViewBindings.findChildViewById<LibSwitch>(inflate, 2131362800)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362800))
        // The text views are only checked for presence.
        androidx.viewbinding.ViewBindings.findChildViewById<TextView>(inflate, 2131362848)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362848))
        androidx.viewbinding.ViewBindings.findChildViewById<TextView>(inflate, 2131362956)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362956))
        androidx.viewbinding.ViewBindings.findChildViewById<TextView>(inflate, 2131362960)
            ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(2131362960))
        // Wraps the found views so the companion helpers can rewrite the dialog's texts.
        var support = OptionsDialogBinding(inflate as NestedScrollView, resolveClick, resolveMargins, fitHorizontal, fitVertical, stretchHorizontal, paddingLeft, fitStart, fitEnd)
        val isStretchable = viewModel.storageDirectories
        val findAvailableGpt = isStretchable.getRemovableStorageDir()
        val additionalErasureTypes = isStretchable.getFilesDir()
        val mounted = Ref.IntRef()
        // Set to 1 only when a removable directory exists and the download's path string starts
        // with its path. For example, removable /storage/X and path /storage/X/Books give 1, and
        // no removable directory gives 0.
        mounted.element = if (findAvailableGpt != null && value.path.startsWith(findAvailableGpt.path)) 1 else 0
        val path2 = Ref.ObjectRef<String>()
        // Starts from the view model's mode; popup choices replace this holder's value, not
        // viewModel.mode.
        path2.element = viewModel.mode
        val name = getString(2131952002)
        val accessStateKey2 = MenuItem(name)
        val secondName = getString(2131952475)
        val accessListener2 = MenuItem(secondName)
        val compressName = getString(2131951842)
        // Titles must follow DownloadMode's entry order. The popup uses each index as the item id
        // and later indexes DownloadMode.values() with it, and updateModeText indexes this list by
        // ordinal.
        val arrayList = arrayListOf(accessStateKey2, accessListener2, MenuItem(compressName))
        // Three views share one listener type with codes 0, 1 and 2, all reading the same dialog
        // holder.
        fitStart.setOnClickListener(DialogDismissListener(mutableState, 0))
        resolveMargins.setOnClickListener(DialogDismissListener(mutableState, 1))
        resolveClick.setOnClickListener(DialogDismissListener(mutableState, 2))
        val accessState = viewModel.appPreferences
        // The parallel-chapters row and switch are usable only while downloadOnlyViaWifi is set;
        // otherwise the row is dimmed to 0.4 alpha.
        paddingLeft.isEnabled = accessState.downloadOnlyViaWifi
        fitEnd.isEnabled = accessState.downloadOnlyViaWifi
        // The switch starts from the download's current parallelChapters value.
        fitEnd.setChecked(value.parallelChapters)
        paddingLeft.alpha = if (accessState.downloadOnlyViaWifi) 1.0f else 0.4f
        // Without a removable directory the storage button is disabled and dimmed to 0.6 alpha.
        stretchHorizontal.isEnabled = findAvailableGpt != null
        stretchHorizontal.alpha = if (findAvailableGpt == null) 0.6f else 1.0f
        // Fills both texts from the starting state before any listener can change it.
        updateStorageText(support, mounted, findAvailableGpt, this)
        updateModeText(support, path2, this, arrayList)
        android.support.v4.media.session.a_2.a(fitVertical, 0.97f, 0.78f, false, 4)
        android.support.v4.media.session.a_2.a(stretchHorizontal, 0.97f, 0.78f, false, 4)
        android.support.v4.media.session.a_2.a(resolveClick, 0.97f, 0.78f, false, 4)
        android.support.v4.media.session.a_2.a(fitHorizontal, 0.97f, 0.78f, false, 4)
        fitVertical.setOnClickListener { view ->
            // The chosen server is kept by its label, the lower-case name the chapters store.
            PopupMenu(view.context, view).apply {
                // Item id and order are both the list index, so the click handler can map an item
                // straight to an enum entry.
                arrayList.forEachIndexed { index, item -> menu.add(0, index, index, item.title) }
                setOnMenuItemClickListener { item ->
                    path2.element = DownloadMode.values()[item.itemId].label
                    updateModeText(support, path2, this@ArchiveOptionsFragment, arrayList)
                    true
                }
            }.show()
        }
        // Gets both directories and the shared flag, so storage changes are seen by the other
        // listeners.
        stretchHorizontal.setOnClickListener(StorageMenuClickListener(this, support, additionalErasureTypes, findAvailableGpt, mounted, support))
        // Tapping anywhere on the row flips the switch.
        paddingLeft.setOnClickListener { fitEnd.toggle() }
        // Gets the mode holder, storage flag, both directories and the dialog holder, so it reads
        // the latest choices at click time.
        fitHorizontal.setOnClickListener(ServerStartClickListener(viewModel, support, path2, mounted, findAvailableGpt, additionalErasureTypes, mutableState))
        val builder = AlertDialogBuilder(requireContext(), 2132017907)
        builder.setView(inflate)
        // show() creates and displays the dialog; storing it here lets the dismiss listeners reach
        // it.
        mutableState.element = builder.show()
    }

    // Removes the finished download; when nothing but a header is left, shows a completion message instead.
    fun markItemFinished(str: Int) {
        // Matches the first EpisodeItem whose entity hashCode equals str. A null list or no match
        // returns the list unchanged. Example: [Header, Episode(5)] finishing 5 leaves [Header],
        // whose last item is a header, so the list becomes the single message item.
        viewModel.pendingFlow.update { items ->
            val finished = items?.firstOrNull { it is EpisodeItem && it.entity.hashCode == str }
            if (items == null || finished == null) {
                items
            } else {
                // List minus an element removes only its first equal occurrence.
                val remaining = items - finished
                if (remaining.isEmpty() || remaining.last() is HeaderListItem) {
                    arrayListOf(MessageListItem("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430."))
                } else {
                    remaining
                }
            }
        }
    }

    override fun applyScreenTransition(
        screen: CommentFormRequest,
        a: androidx.fragment.app.FragmentTransaction
    ) {
        // Arguments are, in order, the enter, exit, pop-enter and pop-exit animations for the
        // transaction.
        a.setCustomAnimations(
            2130772051,
            2130772053,
            2130772048,
            2130772056
        )
    }

    override fun onDestroyView() {
        // Cleared before super so the list is emptied while the view still exists.
        pendingItems.clear()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun updateModeText(
            binding: OptionsDialogBinding,
            mode: Ref.ObjectRef<String>,
            fragment: ArchiveOptionsFragment,
            items: ArrayList<MenuItem>
        ) {
            // "custom" or an empty mode falls back to a generic string. Otherwise the label is
            // upper-cased with Locale.ROOT, avoiding locale-specific case rules, to find the
            // DownloadMode entry whose ordinal picks the title. valueOf throws
            // IllegalArgumentException for a label matching no entry.
            val title = if (mode.element != "custom" && mode.element.isNotEmpty()) {
                items[DownloadMode.valueOf(mode.element.uppercase(Locale.ROOT)).ordinal].title
            } else {
                fragment.getString(2131951908)
            }
            (binding.primaryView as TextView).text = title
        }

        @JvmStatic
        fun updateStorageText(
            binding: OptionsDialogBinding,
            onRemovable: Ref.IntRef,
            removableDirectory: File?,
            fragment: ArchiveOptionsFragment
        ) {
            // Shows the removable label plus the shortened path only when the flag is nonzero and
            // a removable directory exists; either condition failing gives the default-location
            // string.
            val text = if (onRemovable.element != 0 && removableDirectory != null) {
                val label = fragment.getString(2131952453)
                label + " - " + PathFormatter.shorten(removableDirectory.path)
            } else {
                fragment.getString(2131951906)
            }
            binding.titleText.text = text
        }
    }
}
