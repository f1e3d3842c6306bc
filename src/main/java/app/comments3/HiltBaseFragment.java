/*
 * Base fragment that hands out a ViewInflaterContext instead of the raw context and builds its
 * ComponentManager lazily with double-checked locking. getContext, both onAttach overloads and
 * getComponent share contextWrapper and componentManager. The wrapper is built once and then
 * reused. Attach runs its injection block only the first time and requires this object to be a
 * CommentEditFragment.
 */
package app.comments3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.binding.ViewBinding;
import app.common.ViewModelFactory;
import app.component.ComponentHolder;
import app.inject.ComponentManager;
import app.inject.ViewInflaterContext;
import app.runtime.AppUtils;
import ui.base.BaseFragment;

public abstract class HiltBaseFragment<T extends ViewBinding> extends BaseFragment<T> implements ComponentHolder {

    /** Context wrapper handed out by {@link #getContext()}. */
    public ViewInflaterContext contextWrapper;

    /**
     * Set together with the wrapper. When true, getContext still returns the wrapper after the
     * base context has become null.
     */
    public boolean disableGetContextFix;

    /** Whether the component injection has occurred yet. */
    public boolean injected = false;
    /**
     * Volatile, so a thread that reads it as non-null also sees a fully built manager. It is only
     * assigned inside componentLock.
     */
    public volatile ComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final ViewModelFactory getDefaultViewModelFactory() {
        return com.bumptech.glide.e_2.z(this, super.getDefaultViewModelFactory());
    }

    /** Creates the context wrapper once the base context is available. */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = new ViewInflaterContext(super.getContext(), this);
            disableGetContextFix = androidx.appcompat.app.a_2.v(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // A null base context yields null unless disableGetContextFix is set. In that case the
        // wrapper is returned anyway.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check fails when a wrapper already exists whose unwrapped context is a different
        // activity, so the fragment cannot move to a new host with a stale wrapper.
        AppUtils.checkState(contextWrapper == null || ComponentManager.unwrapContext(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        // The injected flag limits this block to one run across both onAttach overloads. The casts
        // throw ClassCastException unless the component is an EditFragmentComponent and this is a
        // CommentEditFragment.
        if (!injected) {
            // Don't inject again if injection was already attempted once.
            injected = true;
            EditFragmentComponent component = (EditFragmentComponent) getComponent();
            CommentEditFragment typedFragment = (CommentEditFragment) this;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        if (!injected) {
            // Don't inject again if injection was already attempted once.
            injected = true;
            EditFragmentComponent component = (EditFragmentComponent) getComponent();
            CommentEditFragment typedFragment = (CommentEditFragment) this;
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a new ViewInflaterContext built from it and this fragment on
        // every call. The cached contextWrapper is not used here.
        return inflater.cloneInContext(new ViewInflaterContext(inflater, this));
    }

    @Override
    public final Object getComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ComponentManager(this);
                }
            }
        }
        return componentManager.getComponent();
    }
}
