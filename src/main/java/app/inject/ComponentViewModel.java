package app.inject;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.di.ActivityRetainedComponentImpl;
import ui.base.BaseViewModel;

public final class ComponentViewModel extends BaseViewModel {
    public final SavedStateHandleHolder dispatcher;
    public final ActivityRetainedComponentImpl componentProvider;

    public ComponentViewModel(ActivityRetainedComponentImpl componentProvider, SavedStateHandleHolder dispatcher) {
        this.componentProvider = componentProvider;
        this.dispatcher = dispatcher;
    }

    /**
     * Looks up the retained lifecycle through the retained-lifecycle entry point of the provider.
     * It tells that lifecycle the holder is cleared when this model goes away.
     */
    @Override
    public final void onCleared() {
        RetainedLifecycleImpl lifecycle = (RetainedLifecycleImpl) EntryPoints
                .get(componentProvider, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint.class).getActivityRetainedLifecycle();
        lifecycle.dispatchOnCleared();
    }
}
