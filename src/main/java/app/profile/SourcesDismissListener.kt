package app.profile

import android.content.DialogInterface

/**
 * При закрытии диалога отменяет задачу модели представления фрагмента.
 */
class SourcesDismissListener(private val fragment: SettingsFragment) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // Safe when no job exists; the null cause gives a default cancellation.
        fragment.getViewModel().syncJob?.cancel(null)
    }
}
