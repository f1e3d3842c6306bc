/*
 * Bottom sheet that offers three delete actions for the media entry loaded by StorageViewModel.
 * onViewInflated sets up the close button and tints the delete-all button. It passes each delete
 * button to a_2.a with the same arguments and makes the sheet their click listener. It also starts
 * a coroutine that hands the view model's state flow to observeDeleteLocal. onClick reads the
 * current entry and calls d_2.c0 with a prompt and a DeleteLocalTask whose last argument is 1 for
 * device, 2 for SD card and 0 for all.
 */
package app.download.delete

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.helpers.ThemeColors
import app.ui.binding.DeleteStorageBinding
import com.bumptech.glide.d_2
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ui.base.BaseBottomSheetFragment

class DeleteStorageSheet : BaseBottomSheetFragment<DeleteStorageBinding>(), View.OnClickListener {

    /**
     * viewModels() scopes the view model to this fragment, so the entry is loaded once per sheet
     * instance and survives configuration changes.
     */
    val viewModel: StorageViewModel by viewModels()

    override val isFitToContents: Boolean
        get() = true

    init {
        // The style is set in init so it is in place before the dialog is created; DialogFragment
        // reads it when it builds the dialog.
        setStyle(STYLE_NORMAL, R.style.TransparentSheetTheme)
    }

    override val collapsedState: Int = 3

    override val isWrapHeight: Boolean = true

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DeleteStorageBinding = DeleteStorageBinding.inflate(inflater, container, false)

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Unit = with(binding) {
        btnClose.setOnClickListener { dismiss() }

        val rippleColor = ThemeColors.resolveColor(requireContext(), R.attr.colorPrimary)
        // An alpha of 20 out of 255 leaves the primary color at about 8% opacity.
        val rippleTint = ColorStateList.valueOf(rippleColor).withAlpha(20)

        buttonDeleteAll.setBackgroundTintList(rippleTint)

        a_2.a(buttonDeleteAll, 0.97f, 0.78f, false, 4)
        a_2.a(buttonDeleteDevice, 0.97f, 0.78f, false, 4)
        a_2.a(buttonDeleteSd, 0.97f, 0.78f, false, 4)

        buttonDeleteAll.setOnClickListener(this@DeleteStorageSheet)
        buttonDeleteDevice.setOnClickListener(this@DeleteStorageSheet)
        buttonDeleteSd.setOnClickListener(this@DeleteStorageSheet)

        val state = viewModel.state
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            observeDeleteLocal(this@DeleteStorageSheet, state, this@DeleteStorageSheet)
        }
    }

    override fun onClick(view: View?) {
        // Clicks that arrive before the entry has loaded are ignored.
        if (viewModel.state.value == null) return
        // Snapshot of the entry at click time. The confirm callbacks pass this snapshot to
        // DeleteLocalTask, not the newer value.
        val state = viewModel.state.value?: return
        // A view id that matches none of the three buttons does nothing.
        when(view?.id) {
            R.id.button_delete_device -> {
                d_2.c0(
                    requireActivity(),
                    "Вы действительно хотите удалить тайтл из хранилище устройства?",
                    R.string.yes,
                    0,
                    null,
                    DeleteLocalTask(this, state, 1),
                    28
                )
            }

            R.id.button_delete_sd -> {
                d_2.c0(
                    requireActivity(),
                    "Вы действительно хотите удалить тайтл из SD карты?",
                    R.string.yes,
                    0,
                    null,
                    DeleteLocalTask(this, state, 2),
                    28
                )
            }

            R.id.button_delete_all -> {
                // With more than one storage the prompt says all storages. With one, it says SD
                // card if the storage has a path (a removable card), else device. Null storages
                // count as zero, so the prompt says device.
                val message = buildString {
                    if ((viewModel.state.value!!.storages?.size ?: 0) > 1) {
                        append("всех хранилищ")
                    } else if (state.storages?.firstOrNull { it.first != null } != null) {
                        append("SD карты")
                    }else {
                        append("устройства")
                    }
                }
                d_2.c0(
                    requireActivity(),
                    "Вы действительно хотите удалить тайтл из $message?",
                    R.string.yes,
                    0,
                    null,
                    DeleteLocalTask(this, state, 0),
                    28
                )
            }
        }
    }
}
