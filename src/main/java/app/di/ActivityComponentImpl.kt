/*
 * Builds Hilt's component chain below the app component by hand. A retained component is built
 * from AppComponent; it hands out activity builders, and each activity component hands out
 * fragment builders. Both activity and fragment components return a factory made by
 * viewModelFactories, whose builder turns a SavedStateHandle into a ScopeHolder. Every builder
 * must receive its activity, fragment or handle before build, or build throws NullPointerException
 * on the `!!`.
 */
package app.di

import android.app.Activity
import androidx.fragment.app.Fragment
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent

/**
 * The components below the application's [AppComponent], as Hilt's managers ask for them: one
 * retained component per activity (it outlives configuration changes), the activity's component,
 * and each fragment's. The activity and fragment components hand out the factory that builds the
 * view models of [ScopeHolder.VIEW_MODEL_IDS].
 */
class ActivityRetainedComponentImpl(@JvmField val appComponent: AppComponent) :
    ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
    GeneratedComponent {
    /**
     * One lifecycle object per retained component, so it lives exactly as long as that component.
     */
    private val lifecycle = RetainedLifecycleImpl()

    override fun getActivityRetainedLifecycle() = lifecycle

    /**
     * Each call returns a new builder with its own activity slot, so concurrent builds do not
     * share state.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
        private var activity: Activity? = null

        override fun activity(activity: Activity): ActivityComponentBuilder = apply { this.activity = activity }

        // Throws NullPointerException if build runs before activity() was called.
        override fun build(): ActivityComponent = ActivityComponentImpl(appComponent, activity!!)
    }

    class Builder(private val appComponent: AppComponent) : ActivityRetainedComponentBuilder {
        /**
         * The holder is ignored; view models get their SavedStateHandle later through the view
         * model builder.
         */
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder = this

        override fun build(): ActivityRetainedComponent = ActivityRetainedComponentImpl(appComponent)
    }
}

/**
 * The per-activity component; it passes appComponent on to AppComponentHolder and serves the book
 * reader's injector with an empty body.
 */
class ActivityComponentImpl(appComponent: AppComponent, @JvmField val activity: Activity) :
    AppComponentHolder(appComponent),
    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ru.zenvavo.ui.reader.book.BookReaderActivity_GeneratedInjector,
    GeneratedComponent {

    /**
     * Each call builds a new factory over the same app component.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        viewModelFactories(appComponent)

    /** The book reader has no injected fields: its view model comes from the factory above. */
    override fun injectBookReaderActivity(activity: ru.zenvavo.ui.reader.book.BookReaderActivity) {}

    /**
     * A fresh builder per call, like the activity builder above.
     */
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        private var fragment: Fragment? = null

        override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply { this.fragment = fragment }

        // Throws NullPointerException if build runs before fragment() was called.
        override fun build(): FragmentComponent = FragmentComponentImpl(appComponent, fragment!!)
    }
}

/**
 * The per-fragment component; it shares the activity's view model setup by calling the same
 * factory function.
 */
class FragmentComponentImpl(appComponent: AppComponent, @JvmField val fragment: Fragment) :
    AppComponentHolder(appComponent),
    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    app.dialog2.AuthDialogFragmentInjector,
    collections.ui2.CollectionsInjector,
    GeneratedComponent {

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        viewModelFactories(appComponent)
}

/** The keys of the view models that the app component builds, and the builder of their scope. */
private fun viewModelFactories(appComponent: AppComponent): DefaultViewModelFactories.InternalFactoryFactory =
    DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
        ScopeHolder.VIEW_MODEL_IDS.mapValues { true },
        object : ViewModelComponentBuilder {
            // Set by Hilt for each view model before build.
            private var handle: androidx.lifecycle.SavedStateHandle? = null

            override fun savedStateHandle(handle: androidx.lifecycle.SavedStateHandle): ViewModelComponentBuilder =
                apply { this.handle = handle }

            // The view model lifecycle is not kept; the ScopeHolder receives only the app
            // component and the handle.
            override fun viewModelLifecycle(lifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this

            // Throws NullPointerException if savedStateHandle was not called before build.
            override fun build(): ViewModelComponent = ScopeHolder(appComponent, handle!!)
        },
    )
