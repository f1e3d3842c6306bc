package app.archive.ui

import android.content.Context
import android.os.StatFs
import android.support.v4.media.session.a_2
import android.view.View
import buttons.ButtonAction
import com.google.android.material.button.MaterialButton
import app.ui.binding.LayoutToolbarBinding
import app.runtime.AppUtils
import java.io.File
import kotlin.jvm.internal.Ref
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.ItemType
import paths.ViewUtils
import app.downloads.PopupMenuInitializer
import ru.zenvavo.ui.widgets.controls.MenuItem
import strings.ArgumentChecks
import text.HashUtils

/**
 * The menu is rebuilt on every click, so the free space shown is measured at that moment.
 */
class StorageMenuClickListener(
    val fragment: CollectionViewModel2,
    val withBinding: LayoutToolbarBinding,
    val dataDirection: File,
    val removableDirectory: File?,
    val currentDir: Ref.IntRef,
    val binding: LayoutToolbarBinding,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val items = buildList {
            val path = dataDirection.getPath()
            // StatFs throws IllegalArgumentException when the file system at this path cannot be
            // read.
            val fs = StatFs(path)
            val title = fragment.getString(2131951906)
            val availableBlocksLong = fs.getAvailableBlocksLong()
            // Free bytes = block size × available blocks, for example 4096 × 1,000,000 =
            // 4,096,000,000.
            val subtitle = HashUtils.concat(
                "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u043e: ",
                AppUtils.formatBytes(fs.getBlockSizeLong() * availableBlocksLong)
            )
            add(MenuItem(title, null, null, subtitle, 0, 0, null, null, null, false, 1014))
            val removable = removableDirectory
            // The second entry exists only with a removable directory. currentDir.element indexes
            // this list, with internal storage at 0.
            if (removable != null) {
                val removablePath = removable.getPath()
                val removableStats = StatFs(removablePath)
                val label = fragment.getString(2131952453)
                val labelPath = removable.getPath()
                val removableTitle = ArgumentChecks.join(label, " - ", ViewUtils.shortPath(labelPath))
                val removableBlocks = removableStats.getAvailableBlocksLong()
                val removableSubtitle = HashUtils.concat(
                    "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u043e: ",
                    AppUtils.formatBytes(removableStats.getBlockSizeLong() * removableBlocks)
                )
                add(MenuItem(removableTitle, null, null, removableSubtitle, 0, 0, null, null, null, false, 1014))
            }
        }
        val context: Context = fragment.requireContext()
        val menu = ControlsSectionView(context)
        menu.setCurrentItem(currentDir.element)
        menu.setItems(items)
        menu.setHeaderEnabled(false)
        menu.defaultItemType = ItemType.ITEM
        menu.itemTextSize = 13.0f
        menu.setItemHeight(-2)
        menu.setItemMaxLines(2)
        menu.populateItems()
        val buttonStorage: MaterialButton = withBinding.buttonStorage
        // The menu is anchored to the storage button. ButtonAction shares currentDir, binding and
        // removableDirectory with this listener.
        com.bumptech.glide.f.R(
            buttonStorage, a_2.u(268), 0, 8388613, PopupMenuInitializer(menu, 4),
            ButtonAction(menu, currentDir, binding, removableDirectory, fragment, 14), null, 70
        )
    }
}
