package app.reader.settings

import androidx.fragment.app.Fragment
import app.ui.events.FragmentAccessor

/**
 * What [FragmentAccessor] of [kind] gives for [fragment] (the activity's view model store, creation
 * extras or factory, or the fragment), typed as the [T] the view-model lazy that calls it expects.
 */
class ViewModelProducer<T>(private val kind: Int, private val fragment: Fragment) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = FragmentAccessor(kind, fragment).invoke() as T
}
