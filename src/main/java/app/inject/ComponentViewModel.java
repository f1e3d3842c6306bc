package app.inject;

import app.content.RetainedLifecycleHolder;
import app.di.RetainedComponentImpl;
import app.extensions.FragmentExtensions;
import app.lifecycle.BaseViewModel;

import androidx.core.widget.k_2;

public final class ComponentViewModel extends BaseViewModel {
    public final k_2 dispatcher;
    public final RetainedComponentImpl componentProvider;

    public ComponentViewModel(RetainedComponentImpl componentProvider, k_2 dispatcher) {
        this.componentProvider = componentProvider;
        this.dispatcher = dispatcher;
    }

    /**
     * Looks up the retained lifecycle through the FolderItemListener entry point of the provider.
     * It tells that lifecycle the holder is cleared when this model goes away.
     */
    @Override
    public final void onCleared() {
        RetainedLifecycleHolder lifecycle = (RetainedLifecycleHolder) ((RetainedComponentImpl) (FolderItemListener) FragmentExtensions
                .getEntryPoint(componentProvider, FolderItemListener.class)).lifecycleProvider.get();
        lifecycle.dispatchCleared();
    }
}
