package cache

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.di.AppComponent
import ru.zenvavo.LibApp

/**
 * The storage and cache settings' state, shared by the activity's screens: whether a clearing
 * runs, the running downloads, and the API's response cache, which [clearDataCache] empties.
 */
class CacheViewModel(application: Application) : AndroidViewModel(application) {
    private val component = (application as LibApp).generatedComponent() as AppComponent

    /** True while a clearing runs; the screen dims its button meanwhile. */
    val loading = MutableLiveData(false)

    /** The downloads that run now. */
    val downloads get() = component.downloadManager.get().downloadQueue

    /** Empties the HTTP response cache of the API client. */
    fun clearDataCache() {
        component.httpClient.get().cache?.evictAll()
    }
}
