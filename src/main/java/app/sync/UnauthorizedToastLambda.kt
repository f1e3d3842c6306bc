/*
 * Sends a not-logged-in notice through the syncer's current callback. It returns null and shows
 * nothing when no callback is set.
 */
package app.sync

import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator

class UnauthorizedToastLambda(private val syncer: MediaProgressSync) : suspend (CoroutineScope) ->
kotlin.Unit?{

      override suspend operator fun invoke(scope: CoroutineScope): kotlin.Unit? =
            syncer.callback?.invoke(
              ToastCreator.makeNotice("Вы не авторизованы.")
            )
}
