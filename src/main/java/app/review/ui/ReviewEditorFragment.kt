/*
 * Edits a review of one media item through a rich-text editor, a title field, a grid of rated
 * criteria rows, and buttons to save, delete and open settings. onViewInflated wires these views
 * to the view model and rebuilds the editor content and criteria rows from what onPause last left
 * there, so both survive the view being recreated. Images reach the editor through a permission
 * step and then a document picker; the callback's positions wait in fields until the pick returns.
 * Attachment uploads are chained through the view model's job so each one waits for the one
 * before. Collected view-model flows drive leaving the screen, toasts, and the draft checkbox.
 */
package app.review.ui

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.activity.PermissionRequester
import app.json.ApiException
import app.media.util.MediaUtils
import app.editor.AttachmentListener
import app.editor.AttachmentView
import app.editor.EditorCallbacks
import app.editor.ProgressListener
import app.helpers.resolveColor
import app.recycler.CommentsScreen
import app.richtext.RichTextFormatter
import ui.base.BaseViewModel.Companion.launchWithLoading
import app.ui.binding.AppBarBindingC
import app.model.ReviewType
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.g_2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.StringPair
import org.json.JSONObject
import ru.zenvavo.ui.widgets.LibAppBarLayout
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView
import ru.zenvavo.ui.widgets.edittext.LibEditText
import ui.base.BaseFragment
import app.review.ui.ReviewSettingsSheet as ReviewSettingsDialog

class ReviewEditorFragment : BaseFragment<AppBarBindingC>(), CommentsScreen, EditorCallbacks {

    val viewModel: ReviewEditorViewModel by viewModels()

    var formattingEditor: EditTextFormattingView? = null
    var formatter: RichTextFormatter? = null

    /**
     * Both are -1 when unset; onSelectionChanged sets them before the picker opens, and
     * galleryLauncher reads them when it returns.
     */
    var selectionStart: Int = -1
    var selectionEnd: Int = -1
    /**
     * The heading level from onHeadingLevelChanged, passed to addImageAt; -1 when unset.
     */
    var requestCode: Int = -1

    /**
     * Created in onViewInflated and moved in and out of the grid by updateAddButtonVisibility, so
     * it is kept here while detached.
     */
    lateinit var addCriteriaButton: MaterialButton
    /**
     * Set in onCreate; requestStoragePermission reads it, so it must not run before that.
     */
    lateinit var permissionObserver: PermissionRequester

    /**
     * A cancelled pick yields null and returns early, which leaves selectionStart, selectionEnd
     * and requestCode as they were.
     */
    val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) {
        val uri = it ?: return@registerForActivityResult
        // With both picked positions (the image button's field and line) the image goes there,
        // else into the gallery that asked for it; each pick uses them once.
        if (selectionStart != -1 && selectionEnd != -1) formattingEditor?.insertImage(uri, selectionStart, selectionEnd)
        else formattingEditor?.addImageAt(uri, requestCode)
        selectionStart = -1
        selectionEnd = -1
        requestCode = -1
    }

    /**
     * The layout is inflated unattached, so the container only supplies layout parameters, and its
     * root must be a CoordinatorLayout for the cast at the end.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AppBarBindingC {
        val view = inflater.inflate(2131558487, container, false)

        // Inflation fails on the first required child that is absent from the layout.
        fun missing(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        val appBar = ViewBindings.findChildViewById<LibAppBarLayout>(view, 2131361890) ?: missing(2131361890)
        val buttonCreate = ViewBindings.findChildViewById<MaterialButton>(view, 2131361968) ?: missing(2131361968)
        val buttonDelete = ViewBindings.findChildViewById<MaterialButton>(view, 2131361972) ?: missing(2131361972)
        val buttonSettings = ViewBindings.findChildViewById<MaterialButton>(view, 2131362041) ?: missing(2131362041)
        val cbDraft = ViewBindings.findChildViewById<AppCompatCheckBox>(view, 2131362102) ?: missing(2131362102)
        val etView = ViewBindings.findChildViewById<EditText>(view, 2131362204) ?: missing(2131362204)
        val fieldFormat = ViewBindings.findChildViewById<EditTextFormattingView>(view, 2131362209) ?: missing(2131362209)
        val fieldInit = ViewBindings.findChildViewById<EditorToolbarView>(view, 2131362216) ?: missing(2131362216)
        val frameEditorToolbar = ViewBindings.findChildViewById<FrameLayout>(view, 2131362267) ?: missing(2131362267)
        val gridLayout = ViewBindings.findChildViewById<GridLayout>(view, 2131362283) ?: missing(2131362283)
        val layoutBottom = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362390) ?: missing(2131362390)
        val layoutSaving = ViewBindings.findChildViewById<LinearLayout>(view, 2131362472) ?: missing(2131362472)
        val nestedScrollView = ViewBindings.findChildViewById<NestedScrollView>(view, 2131362610) ?: missing(2131362610)
        val progressBar = ViewBindings.findChildViewById<CircularProgressIndicator>(view, 2131362672) ?: missing(2131362672)
        val txtFormat = ViewBindings.findChildViewById<TextView>(view, 2131362926) ?: missing(2131362926)
        val grToolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, 2131363010) ?: missing(2131363010)

        return AppBarBindingC(
            view as CoordinatorLayout,
            appBar,
            buttonCreate,
            buttonDelete,
            buttonSettings,
            cbDraft,
            etView,
            fieldFormat,
            fieldInit,
            frameEditorToolbar,
            gridLayout,
            layoutBottom,
            layoutSaving,
            nestedScrollView,
            progressBar,
            txtFormat,
            grToolbar
        )
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // A new formatter is made for each view and released in onDestroyView; the editor and the
        // saved-JSON restore below both use this instance.
        val formatter = RichTextFormatter(requireContext())
        this.formatter = formatter

        val binding = binding
        with(binding) {
            applyWindowInsets(root, 7) { insets ->
                root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            }

            // Editing an existing review starts with the content hidden and the spinner shown,
            // until the loadingState observer below changes it.
            if (viewModel.reviewId != null) setLoading(true)

            with(grToolbar) {
                setNavigationIcon(2131231077)
                setNavigationIconTint(requireContext().resolveColor(2130969959))
                // Back goes through the activity's dispatcher, the same path as the system back
                // action, so any registered callbacks see it.
                setNavigationOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

                title = getString(
                    when (viewModel.reviewType) {
                        ReviewType.FULL -> 2131952021
                        else -> 2131952447
                    }
                ) + ": " + viewModel.media.name
            }

            // Headings, alignment, rules and images are offered only for FULL reviews; the
            // toolbar's views and styles are then cleared and rebuilt after these flags are set.
            val isHeaderEnabled = viewModel.reviewType == ReviewType.FULL
            with(fieldInit) {
                heading = isHeaderEnabled
                aligns = isHeaderEnabled
                horizontalRule = isHeaderEnabled
                image = isHeaderEnabled
                removeAllViews()
                styles.clear()
                initStyles()
            }

            updateSaveButtonText()

            a_2.a(buttonCreate, 0.97f, 0.78f, false, 4)
            a_2.a(buttonSettings, 0.97f, 0.78f, false, 4)
            with(buttonDelete) {
                a_2.a(this, 0.97f, 0.0f, false, 6)
                // Delete is offered only when editing an existing review, that is, when reviewId
                // is set.
                isVisible = viewModel.reviewId != null
                // An alpha of 30 out of 255 gives a faint tint of the resolved colour.
                backgroundTintList = ColorStateList.valueOf(
                    requireContext().resolveColor(2130969727)
                ).withAlpha(30)
                setOnClickListener {
                    val dialog = ReviewDeleteDialog()
                    dialog.show(childFragmentManager, null)
                }
            }

            // The settings sheet (the rating and the checkbox) in its parameters mode, which hides
            // its own create button, as the other version's settings click (ReviewClickListener 2)
            // opens it: the sheet reads isParameters from its arguments.
            buttonSettings.setOnClickListener {
                val dialog = ReviewSettingsDialog()
                dialog.arguments = bundleOf("isParameters" to true)
                dialog.show(childFragmentManager, null)
            }

            buttonCreate.setOnClickListener {
                // The title field's text, the editor's text and images, and the custom rows are
                // sent while the button shows busy.
                // Only custom rows are sent, and a missing title is sent as an empty string.
                launchWithLoading(viewModel, viewModel.isSubmitEnabled, Dispatchers.IO) { viewModel.sendReviewSuspend(
                    etView.text.toString(), binding.fieldFormat.toJson() ?: JSONObject(), binding.fieldFormat.attachments,
                    gridLayout.children.filterIsInstance<EditableRow>()
                        .filter(EditableRow::custom)
                        .map { StringPair(it.title.orEmpty(), it.value) }
                        .toList()
                ) }
            }

            // Checked means page 2 and unchecked page 1; the save button's label is not refreshed
            // here, only at view setup and on each state emission.
            cbDraft.setOnCheckedChangeListener { _, isChecked ->
                viewModel.pageIndex = if (isChecked) 2 else 1
            }

            // Shows characters and then words, for example "120 / 18"; onFormatCleared writes the
            // same text.
            txtFormat.setOnClickListener {
                val preview = binding.fieldFormat
                val text = buildString {
                    append(preview.countCharacters())
                    append(" / ")
                    append(preview.countWords())
                }
                binding.txtFormat.text = text
            }

            // One column when the screen width in pixels is at most a_2.u(520), two otherwise; the
            // rows and the add button fill the cells in order.
            val widthPixels = resources.displayMetrics.widthPixels
            val columns = if (widthPixels <= a_2.u(520)) 1 else 2

            with(gridLayout) {
                columnCount = columns
            }

            with(fieldFormat) {
                // The fragment receives the editor's callbacks; bindFormattingView may later
                // replace formattingEditor.
                callback = this@ReviewEditorFragment
                editorToolbar = fieldInit
                this.formatter = formatter
                formattingEditor = this
            }

            // The add button is built in code with the same grid parameters as a criteria row,
            // width 0 and fill weight 1, so it takes one cell sized like the rows.
            val button = MaterialButton(requireContext(), null)
            val params = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 0.0f),
                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1.0f)
            )
            params.width = 0
            params.height = a_2.u(32)
            button.layoutParams = params
            button.backgroundTintList = ColorStateList.valueOf(
                requireContext().resolveColor(2130969959)
            ).withAlpha(25)
            button.stateListAnimator = null
            button.rippleColor = null
            button.letterSpacing = 0.0f
            button.setAllCaps(false)
            button.insetTop = 0
            button.insetBottom = 0
            button.cornerRadius = a_2.u(6)
            button.iconSize = a_2.u(14)
            button.icon = ContextCompat.getDrawable(requireContext(), 2131231111)
            button.text = getString(2131951661)
            a_2.a(button, 0.97f, 0.0f, false, 6)
            addCriteriaButton = button
            // A new row goes in before the last child, which is the add button while it is in the
            // grid, so the button stays at the end.
            button.setOnClickListener {
                val row = createCriteriaRow(null, null, true)
                gridLayout.addView(row, gridLayout.childCount - 1)
                updateAddButtonVisibility()
            }

            // With no saved items, the grid starts with one fixed, non-removable row at score 1,
            // followed by the add button.
            gridLayout.addView(
                createCriteriaRow(
                    "\u0418\u0442\u043e\u0433\u043e\u0432\u0430\u044f \u043e\u0446\u0435\u043d\u043a\u0430",
                    "1",
                    false
                )
            )
            gridLayout.addView(addCriteriaButton)

            // Content saved by the last onPause is restored in a posted message, which is queued
            // on the editor ahead of the grid reveal that refreshEditorLayout posts below.
            viewModel.reviewJson?.let {
                fieldFormat.post {
                    formatter.parseJson(it, null, 1f)?.let { nodes -> fieldFormat.setFormats(ArrayList(nodes), formatter) }
                    refreshEditorLayout()
                }
            }

            // Saved items replace the default row: the first keeps removal disabled and later ones
            // allow it, each is inserted before the add button, and an empty key becomes a null
            // title.
            if (viewModel.items.isNotEmpty()) gridLayout.removeViewAt(0)

            for ((index, pair) in viewModel.items.withIndex()) {
                val key = pair.first.orEmpty()
                val value = pair.second
                val row = createCriteriaRow(key.ifEmpty { null }, value, index > 0)
                gridLayout.addView(row, gridLayout.childCount - 1)
            }

            // Restoring six or more rows takes the add button out of the grid.
            if (viewModel.items.isNotEmpty()) updateAddButtonVisibility()

            // The grid stays hidden until refreshEditorLayout's posted message runs, so it first
            // shows after the restore queued above.
            gridLayout.isInvisible = true
            refreshEditorLayout()

            a_2.L(buttonCreate, viewModel.isSubmitEnabled, viewLifecycleOwner, 0.5f)

            // Each uiEvents event leaves the screen through back; collection runs only while the
            // view is at least STARTED and restarts when it returns, and a channel's flow hands
            // out each event once.
            val events = viewModel.uiEvents.receiveAsFlow()
            val eventsOwner = viewLifecycleOwner
            eventsOwner.lifecycleScope.launch {
                eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    events.collect {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }

            viewModel.loadingState.observe(viewLifecycleOwner) { setLoading(it) }

            val toasts = viewModel.toastChannel.receiveAsFlow()
            val toastsOwner = viewLifecycleOwner
            toastsOwner.lifecycleScope.launch {
                toastsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    toasts.collect { toast ->
                        MediaUtils.showToast(this@ReviewEditorFragment, toast)
                    }
                }
            }

            val states = viewModel.stateFlow
            val statesOwner = viewLifecycleOwner
            statesOwner.lifecycleScope.launch {
                statesOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    states.collect { state ->
                        // A loaded review's status is the view model's page: 2 a draft.
                        cbDraft.isChecked = viewModel.pageIndex == 2
                        // The checked change above fires the checkbox listener, which writes the
                        // same page back; the button label then follows that page.
                        updateSaveButtonText()
                    }
                }
            }
        }
    }

    /**
     * Saves what onViewInflated restores, the editor content as JSON and the criteria rows, into
     * the view model so they outlive the view.
     */
    override fun onPause() {
        super.onPause()
        // Cleared first, so an editor holding only one empty text field saves nothing and the next
        // view starts blank.
        viewModel.reviewJson = null

        with(binding.fieldFormat) {
            val isJsonEmpty = childCount == 1 && getChildAt(0).let {
                it is LibEditText && it.text.isNullOrEmpty()
            }
            if (!isJsonEmpty) viewModel.reviewJson = toJson()
        }

        // Rebuilt from the leading row, saved first, and then the custom rows.
        viewModel.items.clear()

        for (view in binding.gridLayout.children) {
            val row = view as? EditableRow ?: continue
            // A non-custom row is kept only when it is the first one saved; for example, rows
            // fixed, custom, custom give three items, while a second fixed row would be dropped.
            if (!row.custom && viewModel.items.isNotEmpty()) continue
            viewModel.items.add(StringPair(row.title.orEmpty(), row.value))
        }
    }

    /**
     * Editing an existing review or a draft (page 2) gets one label; a new non-draft review gets
     * the other.
     */
    fun updateSaveButtonText() {
        val stringRes = if (viewModel.reviewId != null || viewModel.pageIndex == 2) {
            2131952450
        } else {
            2131952402
        }
        binding.buttonCreate.text = getString(stringRes)
    }

    fun createCriteriaRow(
        title: String?,
        value: String?,
        removeEnabled: Boolean,
    ): EditableRow {
        // A new row starts at the lowest score, 1.
        return EditableRow(this, requireContext(), title, value ?: "1", removeEnabled).apply {
            // Each row takes one grid cell: width 0 with fill weight 1 lets the columns split the
            // width evenly, and the height wraps the row's content.
            val params = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 0.0f),
                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1.0f)
            )
            params.width = 0
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
            background = null
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
        }
    }

    /**
     * While the button is in the grid, it is removed once there are six rows: six rows plus the
     * button make seven children, and 7 − 2 = 5. Otherwise, a missing button is appended again at
     * the end.
     */
    fun updateAddButtonVisibility() {
        val gridLayout = binding.gridLayout
        val childCount = gridLayout.childCount
        if (childCount - 2 >= 5 && gridLayout.indexOfChild(addCriteriaButton) != -1) {
            addCriteriaButton.clearAnimation()
            gridLayout.removeView(addCriteriaButton)
            return
        }
        if (gridLayout.indexOfChild(addCriteriaButton) == -1) {
            gridLayout.addView(addCriteriaButton)
        }
    }

    /**
     * Shows the spinner in place of the editor toolbar, the scroll content and the bottom bar, or
     * the reverse.
     */
    fun setLoading(value: Boolean) {
        binding.run {
            frameEditorToolbar.isVisible = !value
            nestedScrollView.isVisible = !value
            layoutBottom.isVisible = !value
            progressBar.isVisible = value
        }
    }

    override fun bindFormattingView(editor: EditTextFormattingView?) {
        formattingEditor = editor
    }

    /**
     * The permission requester uses the activity's result registry and observes this fragment's
     * lifecycle, so it is set up before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val registry = requireActivity().activityResultRegistry
        permissionObserver = PermissionRequester(registry).also { lifecycle.addObserver(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view. onViewInflated creates a new one.
        formatter = null
    }

    /**
     * Cancels whatever the cache holds for this attachment, if anything; the lookup runs under a
     * lock on the cache, which is shared with the view model.
     */
    override fun onAttachmentInserted(localData: AttachmentData) {
        val viewModel = viewModel
        synchronized(viewModel.cache) {
            viewModel.cache[localData]?.cancel(null)
        }
    }

    override fun onAttachmentRemoved(attachmentData: AttachmentData) {
        // Only the view model is resolved here; nothing else happens.
        viewModel
    }

    /**
     * Chains uploads: the new job waits for the previous one to finish before loading, and it
     * becomes uploadJob at once, so uploads run in the order requested.
     */
    override fun insertAttachment(
        data: AttachmentData?,
        listener: AttachmentListener,
        formatListener: ProgressListener,
    ) {
        val viewModel = viewModel
        runCatching {
            val previousJob = viewModel.uploadJob
            viewModel.uploadJob = launchWithLoading(viewModel, viewModel.loadingState, Dispatchers.IO) {
                previousJob?.join()
                viewModel.loadAttachmentSuspend(null, data!!, formatListener, listener)
            }
        }.onFailure { throwable ->
            if (throwable is ApiException) {
                viewModel.toastChannel.trySend(throwable.toast)
            }
            (formatListener as AttachmentView).showError(throwable)
            throwable.printStackTrace()
        }
    }

    fun requestStoragePermission() {
        val activity = requireActivity()
        val observer = permissionObserver
        val onGranted = { galleryLauncher.launch(arrayOf("image/*")) }
        if (Build.VERSION.SDK_INT >= 33) {
            g_2.H(
                activity,
                arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"),
                observer,
                false,
                null,
                onGranted
            )
        } else {
            g_2.H(
                activity,
                arrayOf(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ),
                observer,
                false,
                null,
                onGranted
            )
        }
    }

    /**
     * Shows the grid by posting to the editor, so this runs after work already queued on that
     * view, such as the JSON restore.
     */
    fun refreshEditorLayout() {
        val binding = binding
        binding.fieldFormat.post { binding.gridLayout.isVisible = true }
    }

    /**
     * Keeps both positions for galleryLauncher, then starts the permission and picker flow.
     */
    override fun onSelectionChanged(start: Int, end: Int) {
        selectionStart = start
        selectionEnd = end
        requestStoragePermission()
    }

    /**
     * Refreshes the count text in the same way as the txtFormat click.
     */
    override fun onFormatCleared() {
        binding.run {
            txtFormat.text = buildString {
                append(fieldFormat.countCharacters())
                append(" / ")
                append(fieldFormat.countWords())
            }
        }
    }

    /**
     * Keeps the level as requestCode for addImageAt, then starts the same picker flow; the level
     * is only used when selectionStart and selectionEnd are both -1.
     */
    override fun onHeadingLevelChanged(level: Int) {
        requestCode = level
        requestStoragePermission()
    }
}
