package app.ignore.list

import android.content.DialogInterface
import android.view.View
import app.ignore.DialogConfirmListener
import app.ignore.ValueChangeHandler
import app.ui.binding.SettingsFormBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import ru.zenvavo.ui.widgets.edittext.LibEditText
import app.coroutines.launchIn
import app.fragment.UserFragmentFactory
import app.ignore.IgnoreListFragment
import app.ignore.IgnoreToggleSuspend
import app.navigation.router
import app.ui.tabs.IgnoredUserItem
import com.github.terrakok.cicerone.androidx.FragmentScreen
import delegates.DelegateViewHolder
import kotlinx.coroutines.Dispatchers

/**
 * The buttons of an ignored user's row (AdapterBindingHandler kind 2), read from the row's item at
 * click time: kind 0 opens the user's profile, 1 edits the entry's note, 2 lets the user go.
 */
class RowClickListener(private val holder: DelegateViewHolder, private val fragment: IgnoreListFragment, private val kind: Int) : View.OnClickListener {

    constructor(fragment: IgnoreListFragment, holder: DelegateViewHolder) : this(holder, fragment, 0)

    override fun onClick(view: View) {
        val item = holder.item as IgnoredUserItem
        when (kind) {
            // the profile route, as a users list row opens it
            0 -> fragment.router().navigateTo(FragmentScreen(key = "profile_${item.user.id}", clearContainer = false, fragmentCreator = UserFragmentFactory(item.user, 2)))
            1 -> {
                // The entry's note in an input dialog; its confirm saves a changed note (ValueChangeHandler).
                val id = item.ignore.id ?: return
                val note = item.ignore.status.orEmpty()
                val binding = SettingsFormBinding.inflate(fragment.layoutInflater)
                (binding.contentView as LibEditText).setText(note)
                val dialog = Ref.ObjectRef<DialogInterface>()
                val save = ValueChangeHandler(note, fragment, id, 0)
                binding.confirmButton.setOnClickListener(DialogConfirmListener({ text -> save(text.orEmpty()) }, binding, dialog, 0))
                dialog.element = MaterialAlertDialogBuilder(fragment.requireContext()).setView(binding.root).show()
            }
            else -> {
                // An entry already let go has no id left to delete.
                val id = item.ignore.id ?: return
                val viewModel = fragment.viewModel
                viewModel.launchIn(Dispatchers.Default) { IgnoreToggleSuspend(viewModel, id).run() }
            }
        }
    }
}
