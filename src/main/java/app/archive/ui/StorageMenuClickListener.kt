/*
 * Shows a storage picker anchored to the storage button, listing the data directory and, when
 * given, a removable directory, each with free space read anew on every click. The chosen entry's
 * position is written into the currentDir reference, after which
 * ArchiveOptionsFragment.updateStorageText refreshes the label and the popup closes. The fragment
 * sees the choice through that same IntRef.
 */
package app.archive.ui

import android.content.Context
import android.os.StatFs
import android.support.v4.media.session.a_2
import android.view.View
import com.google.android.material.button.MaterialButton
import app.ui.binding.ItemSwitchBinding
import android.widget.PopupWindow
import app.runtime.formatFileSize
import java.io.File
import kotlin.jvm.internal.Ref
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.ItemType
import paths.PathFormatter
import app.downloads.PopupMenuInitializer
import ru.zenvavo.ui.widgets.controls.MenuItem

/**
 * withBinding supplies the popup's anchor button, while binding is the one handed to
 * updateStorageText.
 */
class StorageMenuClickListener(
    val fragment: ArchiveOptionsFragment,
    val withBinding: ItemSwitchBinding,
    val dataDirection: File,
    val removableDirectory: File?,
    val currentDir: Ref.IntRef,
    val binding: ItemSwitchBinding,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val items = buildList {
            val path = dataDirection.getPath()
            val fs = StatFs(path)
            val title = fragment.getString(2131951906)
            val availableBlocksLong = fs.getAvailableBlocksLong()
            val subtitle = "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u043e: " +
                formatFileSize(fs.getBlockSizeLong() * availableBlocksLong)
            add(MenuItem(title, subtitle = subtitle))
            val removable = removableDirectory
            if (removable != null) {
                val removablePath = removable.getPath()
                // If StatFs rejects the removable path with IllegalArgumentException, the entry is
                // still listed, only without a free-space line.
                val removableStats = try {
                    StatFs(removablePath)
                } catch (e: IllegalArgumentException) {
                    null
                }
                val label = fragment.getString(2131952453)
                val labelPath = removable.getPath()
                val removableTitle = label + " - " + PathFormatter.shorten(labelPath)
                if (removableStats != null) {
                    val removableBlocks = removableStats.getAvailableBlocksLong()
                    val removableSubtitle = "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u043e: " +
                        formatFileSize(removableStats.getBlockSizeLong() * removableBlocks)
                    add(MenuItem(removableTitle, subtitle = removableSubtitle))
                } else {
                    add(MenuItem(removableTitle))
                }
            }
        }
        val context: Context = fragment.requireContext()
        val menu = ControlsSectionView(context)
        // Entries are added with the data directory first and the removable one second, so
        // currentDir holds 0 or 1 in that order.
        menu.setCurrentItem(currentDir.element)
        menu.setItems(items)
        menu.setHeaderEnabled(false)
        menu.defaultItemType = ItemType.ITEM
        menu.itemHeight = -2
        menu.populateItems()
        val buttonStorage: MaterialButton = withBinding.titleText as MaterialButton
        // The selection listener is set inside the popup callback so it can dismiss that popup.
        // The new index is the chosen row's position among its parent's children, which relies on
        // the rows sitting in list order.
        com.bumptech.glide.f.R(
            buttonStorage, a_2.u(268), 0, 8388613, PopupMenuInitializer(menu, 4),
            { popup: PopupWindow ->
                // Choosing an entry makes it the current storage, updates the label and closes the menu.
                menu.onSelectedListener = { view ->
                    currentDir.element = (view as View).let { (it.parent as android.view.ViewGroup).indexOfChild(it) }
                    ArchiveOptionsFragment.updateStorageText(binding, currentDir, removableDirectory, fragment)
                    popup.dismiss()
                }
            }, null, 70
        )
    }
}
