/*
 * A bottom sheet that lists the host's folders and switches between that list and an edit part.
 * onViewInflated wires the buttons and attaches the adapter's ItemTouchHelper. It then copies the
 * initial folders into the mutable folders list and hands it to the adapter through submitFolders,
 * which wraps each folder in a FolderItem. updateButtonsVisibility compares folders by id with the
 * initial list to choose between the save bar and the create button. The host, the initial list
 * and the adapter come from lazies built on ProviderLambda, and applyChanges restarts folders from
 * the host.
 */
package app.bookmarks.folder

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import api.SourceLookup
import app.helpers.ThemeColors
import app.media.adapter.MediaListAdapter
import ui.base.BaseBottomSheetFragment
import app.ui.binding.InputDialogBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import app.content.ContentHelper
import androidx.lifecycle.MutableLiveData
import app.activity.UiActionRunnable
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.ui.widgets.LibSwitch

class BookmarkFoldersFragment : BaseBottomSheetFragment<InputDialogBinding>() {
    /**
     * Set only by updateButtonsVisibility. It is true when some position of the initial list holds
     * a different folder id in folders.
     */
    var hasChanges = false
    /**
     * True while the edit part is shown, and showList sets it back to false. While it holds,
     * updateButtonsVisibility hides both the save bar and the create frame.
     */
    var isEditing = false
    /**
     * The working copy the list shows and FolderActionLambda writes edits into. It stays null when
     * the initial lazy gave null.
     */
    var folders: ArrayList<Folder>? = null
    /**
     * Read through getFolderHost. The lazy runs ProviderLambda once and keeps the result for this
     * fragment instance.
     */
    val hostLazy: Lazy<Any?> = lazy(ProviderLambda(this, 2))
    /**
     * Built when the fragment object is constructed, from the default source's column count.
     * submitFolders marks a folder unlinked when its id is missing here.
     */
    val defaultFolders = ContentHelper.getFolders(SourceLookup.defaultSource.columnCount) as List<Folder>
    /**
     * The reference order for updateButtonsVisibility, cached after the first read.
     */
    val initialFoldersLazy: Lazy<Any?> = lazy(ProviderLambda(this, 3))
    /**
     * One adapter per fragment instance, since the lazy caches it. onViewInflated sets it on the
     * RecyclerView and attaches its touch helper.
     */
    val adapterLazy: Lazy<Any?> = lazy(ProviderLambda(this, 1))
    var editIndex = -1
    var removeIndex = -1
    /**
     * Both start false, and onViewInflated hands each one, with its button, to a_2.K.
     */
    val saveLoading = MutableLiveData(false)
    val createLoading = MutableLiveData(false)

    init {
        // Placed in init because setStyle has an effect only before the dialog is created.
        setStyle(STYLE_NORMAL, 2132017905)
    }

    /**
     * The sheet sizes itself to its content, opens expanded and wraps its height.
     */
    override val isFitToContents = true
    override val collapsedState = BottomSheetBehavior.STATE_EXPANDED
    override val isWrapHeight = true

    /**
     * Back first leaves edit mode; it closes the sheet only from the list.
     */
    override fun onBackPressed() {
        if (isEditing) showList()
        else dismiss()
    }

    /**
     * Builds the binding by looking up every required child view. If all are found, it returns
     * from inside the run block; otherwise the code after the block throws.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): InputDialogBinding {
        val view = inflater.inflate(2131558743, container, false)
        // Declared outside the block so that, after return@bind, its last value still names the
        // view whose lookup failed.
        var id = 0
        // Ищем обязательные view; первый отсутствующий id попадает в исключение ниже.
        run bind@{
            id = 2131361959
            val buttonClose = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = 2131361969
            val buttonCreate = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = 2131362024
            val buttonDelete = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = 2131362029
            val buttonSave = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = 2131362204
            val editTextDescription = androidx.viewbinding.ViewBindings.findChildViewById<EditText>(view, id) ?: return@bind
            id = 2131362208
            val editTextName = androidx.viewbinding.ViewBindings.findChildViewById<EditText>(view, id) ?: return@bind
            id = 2131362263
            val frameLayoutCreate = androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@bind
            id = 2131362326
            val imageViewBack = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = 2131362393
            val layoutContent = androidx.viewbinding.ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@bind
            id = 2131362404
            val layoutEdit = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131362412
            val layoutHeader = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131362420
            val layoutList = androidx.viewbinding.ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@bind
            id = 2131362472
            // This check and the other checks that keep no result only require the view to exist;
            // these views are not passed to the binding.
            if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) == null) return@bind
            id = 2131362507
            val linearLayoutSave = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131362692
            val recyclerView = androidx.viewbinding.ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@bind
            id = 2131362808
            val switchNotify = androidx.viewbinding.ViewBindings.findChildViewById<LibSwitch>(view, id) ?: return@bind
            id = 2131362811
            val switchPublic = androidx.viewbinding.ViewBindings.findChildViewById<LibSwitch>(view, id) ?: return@bind
            id = 2131362848
            val textViewTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362849
            if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) == null) return@bind
            id = 2131362850
            if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) == null) return@bind
            id = 2131362865
            if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) == null) return@bind
            id = 2131362866
            if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) == null) return@bind
            id = 2131362867
            if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) == null) return@bind
            id = 2131362885
            val textViewMessage = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131363048
            if (androidx.viewbinding.ViewBindings.findChildViewById<View>(view, id) == null) return@bind
            id = 2131363049
            if (androidx.viewbinding.ViewBindings.findChildViewById<View>(view, id) == null) return@bind
            // The edit part's colour, which a folder row's tap (DispatchingClickListener 2) shows.
            id = R.id.folders_text_color
            val textViewColor = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.folders_button_color
            val buttonColor = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            // The arguments are positional, so their order must follow InputDialogBinding's
            // constructor. The root view must be a NestedScrollView, or the cast throws.
            return InputDialogBinding(
                view as NestedScrollView,
                buttonClose,
                buttonCreate,
                buttonDelete,
                buttonSave,
                editTextDescription,
                editTextName,
                frameLayoutCreate,
                imageViewBack,
                layoutContent,
                layoutEdit,
                layoutHeader,
                layoutList,
                linearLayoutSave,
                recyclerView,
                switchNotify,
                switchPublic,
                textViewTitle,
                textViewMessage,
                textViewColor,
                buttonColor,
            )
        }
        // Reached only after a failed lookup. For example, if the name field is missing, id still
        // holds its id, and the message carries that view's resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val binding = this.binding
        binding.layoutHeader.setOnClickListener(ActionClickListener2(this, 0))
        binding.buttonClose.setOnClickListener(ActionClickListener2(this, 1))

        // Without a host, or with a host that has no folders, the sheet closes at once. By then
        // only the header and close listeners are set, and nothing below is wired.
        if (getFolderHost()?.getFolders() == null) {
            dismiss()
            return
        }

        // The sheet opens in list mode, the same state showList restores later.
        binding.layoutEdit.isGone = true

        // withAlpha(20) keeps the theme colour at an alpha of 20 out of 255, about 8% opacity.
        // This matches the delete tint in updateSaveState(false).
        val variantR = ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130969959)).withAlpha(20)
        val buttonDelete = binding.buttonDelete
        buttonDelete.backgroundTintList = variantR
        a_2.a(buttonDelete, 0.96f, 0.0f, false, 6)
        val buttonSave = binding.buttonSave
        a_2.a(buttonSave, 0.96f, 0.0f, false, 6)
        // showList later replaces this listener (index 2) with index 5, and replaces the save
        // listener (index 3) with index 4.
        buttonDelete.setOnClickListener(ActionClickListener2(this, 2))

        val buttonCreate = binding.buttonCreate
        // Create is the only button whose listener receives the binding itself, through
        // DialogClickListener.
        buttonCreate.setOnClickListener(DialogClickListener(binding, this))
        a_2.K(buttonCreate, createLoading, this, null, false, false, false, null, 124)
        a_2.K(buttonSave, saveLoading, this, null, false, true, false, UiActionRunnable(4, this), 44)
        buttonSave.setOnClickListener(ActionClickListener2(this, 3))

        binding.switchPublic.setTrackTintList(requireContext().getColorStateList(2131099699), true)
        binding.switchNotify.setTrackTintList(requireContext().getColorStateList(2131099699), true)

        // Starts with the non-save look: white save text on the full colour, and a mirrored delete
        // button.
        updateSaveState(false)

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // getAdapter returns the same cached instance both times, so the touch helper attached
        // next belongs to the adapter set here.
        recyclerView.adapter = getAdapter()
        (getAdapter().itemTouchHelper.value as ItemTouchHelper).attachToRecyclerView(recyclerView)

        // Инициализация текущего состояния папок
        folders = getInitialFolders()?.let { initial ->
            ArrayList<Folder>().apply { addAll(initial) }
        }

        // folders is a new list, so editing or moving its rows leaves untouched the initial list
        // that updateButtonsVisibility compares against.
        submitFolders()
    }

    /**
     * Rebuilds every row from folders, with position equal to the index. For example, folder ids
     * [5, 9] with default ids {5} give rows (5, linked, 0) and (9, unlinked, 1).
     */
    fun submitFolders() {
        getAdapter().items = (
            folders?.mapIndexed { index, folder ->
                FolderItem(
                    folder = folder,
                    isUnlinked = defaultFolders.none { it.id == folder.id },
                    position = index,
                )
            } as ArrayList<FolderItem>
        )
    }

    /**
     * Compares ids position by position, and only over the initial list's length. For example,
     * initial [1, 2, 3] against folders [1, 3, 2] differs at index 1, so hasChanges becomes true
     * and the loop stops.
     */
    fun updateButtonsVisibility() {
        hasChanges = false
        for (i in 0 until (getInitialFolders()?.size ?: 0)) {
            // If the initial list reads as null here, the method returns before the views below
            // are updated.
            val f = getInitialFolders()?.get(i) ?: return
            if (folders?.getOrNull(i)?.id == f.id) continue
            hasChanges = true
            break
        }
        // Outside edit mode, exactly one of the save bar and the create frame shows; in edit mode
        // both are hidden.
        binding.linearLayoutSave.isVisible = !isEditing && hasChanges
        binding.frameLayoutCreate.isGone = isEditing || hasChanges
    }

    fun showList() {
        binding.layoutEdit.isGone = true
        binding.layoutList.isVisible = true
        binding.imageViewBack.isGone = true
        binding.textViewTitle.text = getString(2131951953)
        binding.linearLayoutSave.isGone = true
        com.bumptech.glide.g_2.l0(requireContext(), binding.editTextName)
        // Swaps in the list-mode handlers for save and delete.
        binding.buttonSave.setOnClickListener(ActionClickListener2(this, 4))
        binding.buttonDelete.setOnClickListener(ActionClickListener2(this, 5))
        // isEditing must be false before updateButtonsVisibility runs, or the save bar and the
        // create frame would both stay hidden.
        isEditing = false
        updateSaveState(false)
        updateButtonsVisibility()
    }

    /** After a save the host's folders are the saved order: the list starts again from them. */
    fun applyChanges() {
        // A new ArrayList, so later edits to folders don't write into the host's list. A null
        // host, or a host with null folders, leaves folders null.
        folders = getFolderHost()?.getFolders()?.let { ArrayList(it) }
        submitFolders()
        // The comparison still uses the cached initial list, not the host's new folders.
        updateButtonsVisibility()
    }

    /**
     * These casts throw if a lazy gives another type, and getFolderHost may return null.
     */
    fun getAdapter() = adapterLazy.value as MediaListAdapter

    fun getFolderHost() = hostLazy.value as FolderActionListener?

    fun getInitialFolders() = initialFoldersLazy.value as ArrayList<Folder>?

    fun updateSaveState(isSave: Boolean) {
        // With isSave true, the save button is light: theme-colour text on that colour at alpha
        // 20, and the delete icon is upright. With isSave false, the save button has white text on
        // the full colour and the delete button is mirrored.
        val binding = this.binding
        val color = ThemeColors.resolveColor(requireContext(), 2130969231)
        val contrastingColor = ThemeColors.resolveColor(requireContext(), 2130969727)

        val text = getString(if (isSave) 2131952450 else 2131952451)

        binding.buttonSave.apply {
            this.text = text
            setTextColor(if (isSave) color else Color.WHITE)

            iconTint = if (isSave) {
                ColorStateList.valueOf(color)
            } else {
                ColorStateList.valueOf(Color.WHITE)
            }

            val tint = ColorStateList.valueOf(color)
            // For example, with isSave the background keeps an alpha of 20 out of 255, about 8%
            // opacity; otherwise it is the full colour.
            backgroundTintList = if (isSave) tint.withAlpha(20) else tint
        }

        binding.buttonDelete.apply {
            backgroundTintList =
                (if (isSave) ColorStateList.valueOf(contrastingColor) else ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130969959)))
                    .withAlpha(20)

            iconTint = if (isSave) {
                ColorStateList.valueOf(contrastingColor)
            } else {
                ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130969962))
            }
            setIconResource(if (isSave) 2131231135 else 2131230998)
            // A value of -1 mirrors the whole delete button horizontally, its icon included.
            scaleX = if (isSave) 1f else -1f
        }

        val linearLayoutSave = binding.linearLayoutSave
        // updateLayoutParams casts to MarginLayoutParams and throws if the parent supplies another
        // type.
        linearLayoutSave.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = if (isSave) a_2.u(9) else 0
        }

        // Only the side padding changes: a_2.u(22) on each side in save mode and a_2.u(12)
        // otherwise. Top and bottom padding stay as they are.
        linearLayoutSave.setPadding(
            if (isSave) a_2.u(22) else a_2.u(12),
            linearLayoutSave.paddingTop,
            if (isSave) a_2.u(22) else a_2.u(12),
            linearLayoutSave.paddingBottom,
        )
    }
}
