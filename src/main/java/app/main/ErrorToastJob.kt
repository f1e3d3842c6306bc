/*
 * Asks the auth API whether a silent login applies; any non-throwing reply logs out on the IO
 * dispatcher, while a failure posts a notice toast and prints the stack trace.
 */
package app.main

import api.SourceLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator

suspend fun ErrorToastJob(viewModel: MainViewModel) {
    val result = runCatching {
        viewModel.remoteSource.authApi.isSilentLogin(SourceLookup.defaultSource.apiSlug)
    }

    if (result.isSuccess) {
        withContext(Dispatchers.IO) {
            viewModel.authManager.logout()
        }
    }

    result.exceptionOrNull()?.let { throwable ->
        viewModel.messageChannel.send(ToastCreator.makeNotice("Произошла ошибка"))
        throwable.printStackTrace()
    }
}
