/*
 * Lets the user edit a collection made of blocks held in CollectionViewModel. List callbacks from
 * the adapter change viewModel.items in place and then call publishState, whose uiState is
 * collected in onViewInflated to refill the adapter. To add an image, a callback records a target:
 * either a scroll position or a drag range. showPermissionsRequest then hands a picker launch to
 * g_2.H, and imagePicker routes the returned uri to formattingView at that target. saveCollection
 * validates the name and blocks, merges the attachment lists and launches the submit. onAttach and
 * onCreate must run before the view is inflated, because they set flowPreferences, textFormatter
 * and permissionObserver, which later steps read.
 */
package app.attachment

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.d_2
import com.bumptech.glide.g_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import java.util.ArrayList
import java.util.Collections
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.preview.person.Person
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import app.core2.AppPreferences
import app.activity.PermissionRequester
import app.ui.actions2.ControlsSectionFragment as ControlsFragment
import app.ui.actions2.ControlsSheetListener
import app.ui.binding.LayoutToolbarBinding
import app.ui.adapter.CollectionItemAdapter
import app.editor.AttachmentListener
import app.editor.EditorCallbacks
import app.editor.AttachmentView
import app.editor.ProgressListener
import app.helpers.ThemeColors.Companion.resolveColor as getThemeColor
import app.collection2.CollectionBlock
import app.richtext.RichTextFormatter
import androidx.core.content.ContextCompat
import app.tasks.FontLoader
import app.recycler.RecyclerUtils
import app.text.links.HeaderSpanSizeLookup
import com.google.android.material.shape.ShapeAppearanceModel.Builder as ShapeAppearanceBuilder
import app.media.util.MediaUtils
import app.filter.ToastCreator
import api.SourceLookup
import app.fragment.PreviewRequestFactory
import app.navigation.router
import com.github.terrakok.cicerone.androidx.FragmentScreen as AppScreen
import app.json.ApiException
import app.ui.dispatch.CaseDispatcher
import screen.ValueListener
import app.ixlaria.VoteBottomSheetFragment as FaqBottomSheetFragment
import ui.base.BranchActionListener
import ui.base.BaseViewModel.Companion.launchWithLoading
import ui.base.BaseFragment
import ru.zenvavo.R
import ru.zenvavo.client.model.Toast
import org.json.JSONObject
import android.content.Context
import app.di.FragmentComponentImpl
import collections.ui2.SectionType
import collections.ui2.ItemActionListener

/**
 * The fragment is the adapter's listener and editor callback target, passed twice to
 * CollectionItemAdapter. It is also the type sheet's listener, so the list, the text editor and
 * the sheet all report back here.
 */
class CollectionEditFragment : BaseFragment<LayoutToolbarBinding>(), BranchActionListener,
    ItemActionListener, ControlsSheetListener, EditorCallbacks {

    /**
     * Filled by hand in onAttach from the screen's component, not by an injector. onViewInflated
     * reads it to bind the grid's card count, so it must be set before the view exists.
     */
    @Inject
    lateinit var flowPreferences: AppPreferences

    /**
     * Its items list is mutated directly from here. The list on screen only changes after
     * publishState re-emits uiState, so any mutation without that call stays invisible until the
     * next publish.
     */
    val viewModel by viewModels<CollectionViewModel>()

    /**
     * Assigned in onCreate. showPermissionsRequest reads it, so no image request may start before
     * onCreate.
     */
    private lateinit var permissionObserver: PermissionRequester

    /**
     * Set through bindFormattingView. While it is null, both the picked-image result and
     * saveCollection do nothing.
     */
    private var formattingView: EditTextFormattingView? = null

    /**
     * Holds the type sheet opened by onRefresh. It is cleared in onDestroyView.
     */
    var controlsSheet: ControlsFragment? = null

    /**
     * Registered when the fragment is constructed, since the Activity Result API needs
     * registration before the fragment is started. A result without a uri is dropped. If both drag
     * positions are set, the image replaces that range. For example, after onSelectionChanged(2,
     * 5) the call is insertImage(uri, 2, 5). After onHeadingLevelChanged(3) the call is
     * addImageAt(uri, 3).
     */
    val imagePicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val uri = it.data?.data ?: return@registerForActivityResult
        if (dragFromPosition != -1 && dragToPosition != -1) formattingView?.insertImage(uri, dragFromPosition, dragToPosition)
        else formattingView?.addImageAt(uri, scrollPosition)
    }

    /**
     * -1 marks a target as unset. scrollPosition is only read when either drag position is still
     * -1.
     */
    private var scrollPosition: Int = -1
    private var dragToPosition: Int = -1
    private var dragFromPosition: Int = -1

    /**
     * Created on first use and kept across view recreations. The drag helper below is rebuilt for
     * each view.
     */
    val adapter by lazy {
        CollectionItemAdapter(this, this, ReorderInsetsFunction(this, 0))
    }

    // Made for each view of the list, and dropped with that view.
    private var dragHelperOfView: HeaderSpanSizeLookup? = null

    /**
     * When no cached lookup exists, a new one is built around the current binding's recyclerView
     * and cached. After onDestroyView clears it, the next read binds a fresh lookup to the new
     * view.
     */
    val dragHelper: HeaderSpanSizeLookup get() = dragHelperOfView ?: run {
        HeaderSpanSizeLookup(binding.recyclerView, adapter, intArrayOf(16, 17))
    }.also { dragHelperOfView = it }

    private val permissionResultCallback: () -> Unit = {
        showPermissionsRequest()
    }

    /**
     * Targets a single position and clears the drag range, so the picked image takes the
     * addImageAt path in imagePicker.
     */
    override fun onHeadingLevelChanged(position: Int) {
        scrollPosition = position
        dragFromPosition = -1
        dragToPosition = -1
        showPermissionsRequest()
    }

    /**
     * A block whose items are null or empty is removed at once. A filled block is removed only
     * inside the lambda handed to d_2.c0, with different strings when it is the only block (size
     * 1) than when others remain.
     */
    override fun onStatusChanged(position: Int) {
        val blockItems = viewModel.items[position].items
        if (!blockItems.isNullOrEmpty()) {
            if (viewModel.items.size == 1) {
                d_2.c0(
                    requireActivity(),
                    getString(R.string.context_menu_edit),
                    R.string.menu_delete,
                    0,
                    null,
                    {
                        viewModel.items.removeAt(position)
                        viewModel.publishState()
                    },
                    28
                )
                return
            }
            d_2.c0(
                requireActivity(),
                getString(R.string.context_menu_save),
                R.string.positive_button,
                0,
                null,
                {
                    viewModel.items.removeAt(position)
                    viewModel.publishState()
                },
                28
            )
            return
        }
        val viewModel = viewModel
        viewModel.items.removeAt(position)
        viewModel.publishState()
    }

    /**
     * Swaps the two blocks and republishes. Both positions must lie inside items, or
     * Collections.swap throws IndexOutOfBoundsException.
     */
    override fun onRangeChanged(fromPosition: Int, toPosition: Int) {
        val viewModel = viewModel
        Collections.swap(viewModel.items, fromPosition, toPosition)
        viewModel.publishState()
    }

    override fun onFormatCleared() {}
    override fun onRetry() {}
    /**
     * Appends one empty block at the end and republishes.
     */
    override fun onClear() {
        val viewModel = viewModel
        viewModel.items.add(CollectionBlock())
        viewModel.publishState()
    }

    /**
     * An index outside items is ignored by getOrNull. The title is set without publishState, so no
     * new list is emitted.
     */
    override fun onResultReceived(index: Int, title: String) {
        viewModel.items.getOrNull(index)?.title = title
    }

    /**
     * The route key is built from the media's timestamp, so two entries with the same timestamp
     * share a key.
     */
    override fun onMediaSelected(media: Media) {
        router().navigateTo(
            ValueListener("preview_${media.timestamp}", CaseDispatcher(media, 16, null), false)
        )
    }

    /**
     * The key combines model and slugUrl, giving, for example, "person_<model>_<slugUrl>".
     */
    override fun onPersonSelected(person: Person) {
        router().navigateTo(
            ValueListener("person_${person.model}_${person.slugUrl}", CaseDispatcher(person, 19, null), false)
        )
    }

    /**
     * The span index cache of the lookup bound to the old RecyclerView is reset before that lookup
     * is dropped. The next view then builds its own lookup through the dragHelper getter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        controlsSheet = null
        dragHelper.resetSpanIndexCache()
        dragHelperOfView = null
    }

    override fun onCollectionLoaded(collection: ru.zenvavo.client.model.collection.Collection) {}

    /**
     * Setting both positions sends the next picked image through insertImage over this range
     * instead of addImageAt.
     */
    override fun onSelectionChanged(fromPosition: Int, toPosition: Int) {
        dragFromPosition = fromPosition
        dragToPosition = toPosition
        showPermissionsRequest()
    }

    /**
     * Removes the value from that block's items only when they are an ArrayList and the position
     * exists. It publishes in every case.
     */
    override fun onStateSaved(position: Int, any: Parcelable) {
        val viewModel = viewModel
        (viewModel.items.getOrNull(position)?.items as? ArrayList<Parcelable>)?.remove(any)
        viewModel.publishState()
    }

    /**
     * Removes the entry only when descriptionStyles is an ArrayList. Nothing is published, so only
     * a later save sees the change.
     */
    override fun onAttachmentRemoved(attachmentData: AttachmentData) {
        (viewModel.descriptionStyles as? ArrayList<AttachmentData>)?.remove(attachmentData)
    }

    /**
     * Each new job captures the pending one and joins it before starting its own work. Attachments
     * are therefore processed one after another, in call order. Failures caught here send an
     * ApiException's toast to eventChannel and then show the error on formatListener as an
     * AttachmentView.
     */
    override fun insertAttachment(data: AttachmentData?, listener: AttachmentListener, formatListener: ProgressListener) {
        val viewModel = viewModel
        runCatching {
            val previousJob = viewModel.pendingJob
            viewModel.pendingJob = launchWithLoading(viewModel, viewModel.isLoading, Dispatchers.IO) {
                previousJob?.join()
                cachedAttachmentCoroutine(null, viewModel, data!!, formatListener, listener)
            }
        }.getOrElse { error ->
            if (error is ApiException) {
                viewModel.eventChannel.trySend(error.toast)
            }
            (formatListener as AttachmentView).showError(error)
            error.printStackTrace()
        }
    }

    /** The type sheet's pick (its one section): the radio's tag is the type's ordinal. */
    override fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?) {
        // A result without an index is ignored. The value must be the Int ordinal of the picked
        // type.
        if (index != null) onTypeChanged(index, value as Int, tagType)
    }

    /**
     * If any block has items, the type change and the reset to one empty block run only inside the
     * lambda handed to d_2.c0. Otherwise only the type changes and the blocks stay. type indexes
     * SectionType.values(), so it must be between 0 and size - 1.
     */
    fun onTypeChanged(position: Int, type: Int, title: String?) {
        if (viewModel.items.any { !it.items.isNullOrEmpty() }) {
            d_2.c0(
                requireActivity(),
                "У вас имеются элементы из прошлого типа коллекции. Вы уверены что хотите сменить тип коллекции и удалить старые элементы?",
                R.string.button_change,
                R.style.DestructiveAlertDialog,
                null,
                {
                    viewModel.items.clear()
                    viewModel.items.add(CollectionBlock())
                    viewModel.collectionType = SectionType.values()[type]
                    viewModel.publishState()
                },
                4
            )
        } else {
            val viewModel = viewModel
            viewModel.collectionType = SectionType.values()[type]
            viewModel.publishState()
        }
    }

    /**
     * Sets the four enter and exit animations for each screen change started from this fragment.
     */
    override fun applyScreenTransition(screen: AppScreen, transaction: FragmentTransaction) {
        transaction.setCustomAnimations(
            R.anim.to_active_state_in,
            R.anim.to_active_state_out,
            R.anim.to_inactive_state_in,
            R.anim.to_inactive_state_out
        )
    }

    /**
     * Stores the name without publishing. saveCollection reads it at save time.
     */
    override fun onQueryChanged(query: String?) {
        viewModel.name = query
    }

    /**
     * Runs only while formattingView is bound. The rules are checked in order. A null name gets a
     * required-field toast. A name such as "abc" (3 characters) gets the length toast. "Mine" with
     * one block of 2 items gets the minimum-items toast. Two blocks, one without a title, get the
     * group-title toast. A list with no blocks counts as 0 items, which is fewer than 3.
     */
    fun saveCollection() {
        formattingView?.run {
            val viewModel = this@CollectionEditFragment.viewModel
            val content = toJson()
            val newAttachments = attachments
            val name = viewModel.name
            val toasts = viewModel.eventChannel
            var isValid = false
            // The name must be at least 4 characters; a single group needs 3 items, several groups need titles
            if (name == null) {
                toasts.trySend(ToastCreator.makeError("Поле «Название коллекции» обязательно для заполнения."))
            } else if (name.length >= 4) {
                // Only the first failing rule is reported. A name of at least 4 characters passes
                // this branch only when neither block rule matches.
                val error = when {
                    viewModel.items.size <= 1 && (viewModel.items.getOrNull(0)?.items?.size ?: 0) < 3 ->
                        "Коллекция должна содержать минимум 3 элемента"
                    viewModel.items.size > 1 && viewModel.items.any { it.title.isNullOrEmpty() } ->
                        "Поле «Название группы» обязательно для заполнения когда их несколько"
                    else -> null
                }
                if (error == null) {
                    isValid = true
                } else {
                    toasts.trySend(ToastCreator.makeError(error))
                }
            } else {
                toasts.trySend(ToastCreator.makeError("Количество символов в поле «Название коллекции» должно быть не менее 4."))
            }
            // Even when the checks pass, nothing is submitted and no toast is sent while
            // collectionType is null.
            if (isValid && viewModel.collectionType != null) {
                // Existing descriptionStyles come first, then each new attachment not already in
                // the list by equals. Order is kept and duplicates are dropped. For example, [A,
                // B] plus [B, C] gives [A, B, C].
                val list = ArrayList<AttachmentData>()
                (viewModel.descriptionStyles as List<AttachmentData>?)?.let { list.addAll(it) }
                if (newAttachments != null) {
                    for (data in newAttachments) {
                        if (!list.contains(data)) {
                            list.add(data)
                        }
                    }
                }
                launchWithLoading(viewModel, viewModel.isRefreshing, Dispatchers.IO) {
                    // A null editor JSON is sent as an empty JSONObject.
                    submitCollectionCoroutine(viewModel, content ?: JSONObject(), list)
                }
            }
        }
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val binding = this.binding
        // Pads the list's bottom by the inset, so the last rows can scroll clear of the system
        // bars.
        applyWindowInsets(binding.root, 7) { insets ->
            this.binding.recyclerView.updatePadding(bottom = insets.bottom)
        }
        val toolbar = binding.toolbar
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_left)
            setNavigationIconTint(getThemeColor(requireContext(), R.attr.nav_item_drawer))
            setNavigationOnClickListener { requireActivity().onBackPressed() }
            // The title, and the save button's text and icon below, all switch on
            // canEditCollection.
            title = getString(if (viewModel.canEditCollection()) R.string.menu_collections_private else R.string.menu_collections)
        }
        binding.layoutToolbar.updateLayoutParams<AppBarLayout.LayoutParams> {
            // Zero scroll flags keep the toolbar fixed while the list scrolls.
            scrollFlags = 0
        }
        // The first button added to layoutToolbarButtons starts saveCollection. It is disabled
        // whenever isLoading is true, which is the flag the attachment jobs in insertAttachment
        // run under.
        MaterialButton(requireContext(), null).apply {
            layoutParams = LinearLayout.LayoutParams(-2, a_2.u(32)).apply {
                marginEnd = a_2.u(12)
            }
            minWidth = 0
            insetTop = 0
            insetBottom = 0
            text = getString(if (viewModel.canEditCollection()) R.string.button_edit_article else R.string.button_add_article)
            typeface = FontLoader.load(requireContext(), R.font.montserrat_semi_bold)
            shapeAppearanceModel = ShapeAppearanceBuilder().setAllCornerSizes(a_2.s(17f)).build()
            letterSpacing = 0f
            isAllCaps = false
            icon = ContextCompat.getDrawable(requireContext(), if (viewModel.canEditCollection()) R.drawable.ic_pen_new else R.drawable.ic_save_default)
            iconSize = a_2.u(13)
            backgroundTintList = ColorStateList.valueOf(getThemeColor(requireContext(), R.attr.brand_primary_button))
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
            stateListAnimator = null
            setTextColor(Color.WHITE)
            iconTint = ColorStateList.valueOf(Color.WHITE)
            a_2.a(this, 0.97f, 0f, false, 6)
            setOnClickListener { saveCollection() }
            a_2.L(this, viewModel.isRefreshing, viewLifecycleOwner, 0.5f)
            viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
                isEnabled = !isLoading
            }
            binding.layoutToolbarButtons.addView(this)
        }
        // The second, round plus button opens the rules sheet through onDataEmpty.
        MaterialButton(requireContext(), null).apply {
            layoutParams = LinearLayout.LayoutParams(a_2.u(42), a_2.u(42)).apply {
                marginEnd = a_2.u(6)
            }
            minWidth = 0
            insetTop = 0
            insetBottom = 0
            typeface = FontLoader.load(requireContext(), R.font.montserrat_semi_bold)
            shapeAppearanceModel = ShapeAppearanceBuilder().setAllCornerSizes(a_2.s(21f)).build()
            letterSpacing = 0f
            isAllCaps = false
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_plus_new)
            iconSize = a_2.u(17)
            iconPadding = 0
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            stateListAnimator = null
            a_2.a(this, 0.97f, 0f, false, 6)
            setOnClickListener { onDataEmpty() }
            binding.layoutToolbarButtons.addView(this)
        }
        binding.swipeRefresh.apply {
            // Pull-to-refresh is turned off. Only the background color of this container is used.
            isEnabled = false
            setBackgroundColor(getThemeColor(requireContext(), R.attr.base_background))
        }
        binding.recyclerView.apply {
            // Reading dragHelper here creates the lookup for this view and hands it to the grid
            // setup.
            RecyclerUtils.setupGrid(this, this@CollectionEditFragment.resources.getDimension(R.dimen.media_block_spacing).toInt(), dragHelper)
            adapter = this@CollectionEditFragment.adapter
            clipChildren = false
            // The cast requires setupGrid to have installed a GridLayoutManager.
            flowPreferences.bindCardsCount(layoutManager as GridLayoutManager, this@CollectionEditFragment)
            // The touch helper from the adapter is attached to each new RecyclerView, so drag
            // reordering works after view recreation.
            this@CollectionEditFragment.adapter.itemTouchHelper.value.attachToRecyclerView(this)
        }
        // Collection runs only while the view is at least STARTED and restarts on each return to
        // STARTED. A channel event is taken by a single receiver.
        val toastFlow = viewModel.eventChannel.receiveAsFlow()
        val toastOwner = viewLifecycleOwner
        toastOwner.lifecycleScope.launch {
            toastOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A saved collection opens its page, a toast shows (CollectionEventCollector 0).
                EventCollectLambda(toastFlow, this@CollectionEditFragment).invoke(this)
            }
        }
        // Collected under the same STARTED rule, so list updates published while stopped are
        // applied once collection resumes.
        val descriptionFlow = viewModel.uiState
        val descriptionOwner = viewLifecycleOwner
        descriptionOwner.lifecycleScope.launch {
            descriptionOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each list of rows replaces the adapter's (CollectionEventCollector 1).
                ItemCollectLambda(descriptionFlow, this@CollectionEditFragment).invoke(this)
            }
        }
    }

    /**
     * Runs before onCreate, so flowPreferences is ready well before onViewInflated reads it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected field, from the app component through this screen's component.
        flowPreferences = (generatedComponent() as FragmentComponentImpl).appComponent.appPreferences.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The formatter is stored on the view model with images and links enabled, so it outlives
        // this fragment instance.
        viewModel.textFormatter = RichTextFormatter(requireContext()).apply {
            allowImages = true
            allowLinks = true
        }
        // Registered on the activity's result registry and tied to this fragment's lifecycle as an
        // observer.
        PermissionRequester(requireActivity().activityResultRegistry).also {
            permissionObserver = it
            lifecycle.addObserver(it)
        }
    }

    /**
     * Without a collection type, only a warning toast is shown. Otherwise the key looks like
     * "search_<type name lowercased>_3" for position 3. The listener is registered under that key
     * before navigating, so ItemMergeCallback gets the result for that block.
     */
    override fun add(position: Int) {
        if (viewModel.collectionType == null) {
            MediaUtils.showToast(this, ToastCreator.makeWarning("Пожалуйста, для начала укажите «Тип коллекции»"))
            return
        }
        val key = "search_${viewModel.collectionType?.name?.lowercase()}_$position"
        router().setResultListener(key, ItemMergeCallback(this, position))
        router().navigateTo(
            PreviewRequestFactory.create(viewModel.collectionType?.category, key, 2, SourceLookup.findSourceType(viewModel.sourceId))
        )
    }

    /**
     * Called by the adapter with the editor view, or with null. That reference is the one
     * imagePicker and saveCollection use.
     */
    override fun bindFormattingView(view: EditTextFormattingView?) {
        formattingView = view
    }

    private fun showPermissionsRequest() {
        val activity = requireActivity()
        val observer = permissionObserver
        val callback = {
            imagePicker.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        }
        if (Build.VERSION.SDK_INT >= 33) {
            g_2.H(
                activity,
                arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"),
                observer,
                false,
                null,
                callback
            )
        } else {
            g_2.H(
                activity,
                arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                observer,
                false,
                null,
                callback
            )
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LayoutToolbarBinding {
        return LayoutToolbarBinding.inflate(inflater, container)
    }

    /**
     * Cancels the job stored for this attachment while holding the map's lock. A key with no job
     * does nothing.
     */
    override fun onAttachmentInserted(localData: AttachmentData) {
        val viewModel = viewModel
        synchronized(viewModel.attachmentJobs) {
            viewModel.attachmentJobs[localData]?.cancel(null)
        }
    }

    /**
     * Opens the rules sheet with a fixed article slug, on the parent fragment manager.
     */
    override fun onDataEmpty() {
        val bundle = Bundle()
        bundle.putString("articleSlug", "97--pravila-kollekcii")
        val fragment = FaqBottomSheetFragment()
        fragment.arguments = bundle
        fragment.show(parentFragmentManager, "FAQBottomSheet")
    }

    /**
     * Builds one section with one MenuItem per SectionType in ordinal order. The row index picked
     * therefore maps back through SectionType.values() in onTypeChanged. The current type's
     * ordinal is preselected, or nothing when no type is set.
     */
    override fun onRefresh() {

        val entries = SectionType.values().map { MenuItem(getString(it.titleRes)) }
        val position = viewModel.collectionType?.ordinal
        val sections = arrayListOf(ControlsSection(null, false, ArrayList(entries), position))
        val title = getString(R.string.collection_type)
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putParcelableArrayList("items", sections)

        // Shown on the child fragment manager. The pick returns through onControlsSheetResult.
        controlsSheet = ControlsFragment().also {
            it.arguments = bundle
        }.apply { show(this@CollectionEditFragment.childFragmentManager, "ControlsBottomSheet") }
    }
}
