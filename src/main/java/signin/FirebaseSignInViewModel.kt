package signin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.await
import app.di.AppComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenvavo.LibApp
import ru.zenvavo.ui.main.update.UpdateDownloadWorker

/** Where the update check screen stands: checking, an update found, or its download running. */
enum class UpdateStatus { CHECKING, AVAILABLE, DOWNLOADING }

/**
 * The update check screen's state: its [status], the download's [progress] (0 to 1), [success]
 * once a check found no newer version, and [firstCompleted] once the first check has ended.
 */
data class FirebaseSignInState(
    val status: UpdateStatus = UpdateStatus.CHECKING,
    val progress: Float = 0f,
    val success: Boolean = false,
    val firstCompleted: Boolean = false,
)

/**
 * The update check before the main screen (FirebaseSignInActivity): the app's own check
 * (AppUpdateChecker) runs at once; a newer version is downloaded by the app's own worker
 * (UpdateDownloadWorker, which hands the install to the system) when [update] is called.
 */
class FirebaseSignInViewModel(application: Application) : AndroidViewModel(application) {
    private val checker = ((application as LibApp).generatedComponent() as AppComponent).appUpdateChecker.get()

    val stateFlow = MutableStateFlow(FirebaseSignInState())

    init {
        check()
    }

    private fun check() {
        stateFlow.value = stateFlow.value.copy(status = UpdateStatus.CHECKING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) { checker.checkForUpdate() }
            // The checker posts what it found to the main thread before this resumes there.
            val found = checker.updateInfo.value != null
            stateFlow.value = stateFlow.value.copy(
                status = UpdateStatus.AVAILABLE, success = !found, firstCompleted = true
            )
        }
    }

    /** Downloads the update found (as the update screen's button does), else checks again. */
    fun update() {
        if (checker.updateInfo.value == null) return check()
        stateFlow.value = stateFlow.value.copy(status = UpdateStatus.DOWNLOADING, progress = 0f)
        val workManager = WorkManager.getInstance(getApplication())
        viewModelScope.launch {
            val request = OneTimeWorkRequest.Builder(UpdateDownloadWorker::class.java).build()
            workManager.enqueueUniqueWork("UpdateDownloadWorker", ExistingWorkPolicy.KEEP, request).await()
            // Follows the download until it has ended (the install handed on, or failed).
            workManager.getWorkInfosForUniqueWorkFlow("UpdateDownloadWorker").first { works ->
                val running = works.firstOrNull { !it.state.isFinished }
                stateFlow.value = stateFlow.value.copy(
                    status = if (running == null) UpdateStatus.AVAILABLE else UpdateStatus.DOWNLOADING,
                    progress = (running?.progress?.getInt("progress", 0) ?: 0) / 100f
                )
                running == null
            }
        }
    }
}
