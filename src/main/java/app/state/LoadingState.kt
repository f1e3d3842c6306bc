package app.state

import androidx.lifecycle.MutableLiveData

/** Whether a load runs; observed as LiveData by the screen that shows it. */
class LoadingState(loading: Boolean) : MutableLiveData<Boolean>(loading)
