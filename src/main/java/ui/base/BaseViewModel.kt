package ui.base

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** A screen's view model, with a loading flag for the jobs it starts. */
abstract class BaseViewModel : ViewModel() {

    /** True while a job of [launchWithLoadingState] runs. */
    open val loadingState = MutableLiveData(false)

    open fun getLoadingState(): LiveData<*> = loadingState

    /** Runs [block] in this view model's scope on [context], with [loading], when given, true while it runs. */
    fun launchWithLoading(loading: MutableLiveData<Boolean>?, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        if (loading == null) viewModelScope.launch(context, block = block) else launchWithLoading(this, loading, context, block)

    companion object {
        /** Runs [block] in the view model's scope on [context], with [loading] true while it runs. */
        @JvmStatic
        fun launchWithLoading(
            viewModel: ViewModel,
            loading: MutableLiveData<Boolean>,
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> Unit,
        ): Job = launchWithLoading(viewModel.viewModelScope, loading, context, block)

        /**
         * [launchWithLoading] in [scope], such as a repository's own that outlives the screen. Called on
         * the main thread, [loading] is true at once (an observer registered next sees it); its false is
         * posted after what [block] posted.
         */
        @JvmStatic
        fun launchWithLoading(
            scope: CoroutineScope,
            loading: MutableLiveData<Boolean>,
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> Unit,
        ): Job {
            if (Looper.myLooper() == Looper.getMainLooper()) loading.value = true else loading.postValue(true)
            return scope.launch(context) {
                try {
                    block()
                } finally {
                    loading.postValue(false)
                }
            }
        }

        /** [launchWithLoading] with the view model's own [loadingState]. */
        @JvmStatic
        fun launchWithLoadingState(
            viewModel: BaseViewModel,
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> Unit,
        ): Job = launchWithLoading(viewModel, viewModel.loadingState, context, block)
    }
}
