package app.ui.events

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest
import ru.zenvavo.client.model.Toast

/** Runs [action] on each value, cancelling the action still running for the value before. */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Flow<T>.onEachLatest(action: suspend (T) -> Unit): Flow<T> = transformLatest {
    action(it)
    emit(it)
}

/** Shows [message] (a string resource, a server Toast or any text) in a snackbar on this view. */
fun View.snack(message: Any) = Snackbar.make(this, messageText(context, message), Snackbar.LENGTH_LONG).show()

/** Shows [message] (a string resource, a server Toast or any text) as a toast. */
fun Context.toast(message: Any) =
    android.widget.Toast.makeText(this, messageText(this, message), android.widget.Toast.LENGTH_SHORT).show()

private fun messageText(context: Context, message: Any): CharSequence = when (message) {
    is Int -> context.getString(message)
    is Toast -> message.message
    else -> message.toString()
}
