package app.comments4

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.viewbinding.ViewBinding
import app.di.AppComponent
import app.di.FragmentComponentImpl
import ui.base.BaseBottomSheetFragment

/**
 * A sheet of the title page ([BaseBottomSheetFragment]) with Hilt's member injection done by hand
 * (the build runs no generator): [injectMembers] fills the @Inject fields from the app's component.
 */
abstract class HiltBaseFragment<T : ViewBinding> : BaseBottomSheetFragment<T>() {

    /** The sheet's dialog takes the theme [style]. */
    fun setStyle(style: Int) = setThemeStyle(style)

    /** [requester] follows this sheet's lifecycle (it registers its launcher on create). */
    fun registerRequester(requester: LifecycleObserver) = lifecycle.addObserver(requester)

    /** Fills the subclass's @Inject fields from [component]. */
    open fun injectMembers(component: AppComponent) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectMembers((generatedComponent() as FragmentComponentImpl).appComponent)
    }
}
