package app.viewmodel

import androidx.lifecycle.ViewModel
import app.coroutines.launchIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** [block] in the view model's scope on [context], its failures to [handler]. */
fun ViewModel.launchJob(handler: CoroutineContext, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    launchIn(handler + context, block)
