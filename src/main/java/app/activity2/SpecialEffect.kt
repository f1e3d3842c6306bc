/*
 * Base effect that keeps one untyped owner and reads it as whatever type each method needs. It
 * reads owner as an EffectOperation for its stores, context, signal and handles, as f0_2 for the
 * visibility check, and as ArrayDeque<Task> for queueing. Each method therefore needs owner to
 * already hold the type that method expects, or its cast throws. The no-argument constructor
 * leaves owner null until it is assigned.
 */
package app.activity2

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.f0_2
import app.comments.AnimationContext
import app.comments.CollectBlockContinuation
import app.comments.Effect
import app.comments.EffectOperation
import app.comments.FragmentStore
import app.comments.SharedElements
import checks.Checks
import handles.CompositeHandle
import signals.Signal
import tasks.Task
import java.util.ArrayDeque

abstract class SpecialEffect : Effect {
    @JvmField
    var owner: Any? = null

    constructor()

    constructor(operation: f0_2) {
        owner = operation
    }

    constructor(operation: EffectOperation) {
        Checks.notNull(operation)
        owner = operation
    }

    /**
     * Stores templateName under the fixed COMPAT_TEMPLATE extra key, so subclasses decide the
     * value through templateName alone.
     */
    open fun saveTemplate(outState: Bundle) {
        outState.putString("androidx.core.app.extra.COMPAT_TEMPLATE", templateName)
    }

    abstract val templateName: String

    abstract fun performEffect(databaseCallback: DatabaseCallback)

    override fun getSignal(): Signal = (owner as EffectOperation).signal

    /**
     * The store is checked through EffectOperation.ensureInitialized before it is handed out;
     * savedStateDelegate follows the same order.
     */
    override fun getFragmentStore(): FragmentStore {
        val operation = owner as EffectOperation
        EffectOperation.ensureInitialized(operation.fragmentStore)
        return operation.fragmentStore
    }

    override fun getSavedStateDelegate(): CollectBlockContinuation {
        val operation = owner as EffectOperation
        EffectOperation.ensureInitialized(operation.savedStateDelegate)
        return operation.savedStateDelegate
    }

    override fun getCompositeHandle(): CompositeHandle {
        return (owner as EffectOperation).compositeHandle
    }

    override fun getContext(): Context = (owner as EffectOperation).context

    /**
     * The final visibility falls back to 0 when H_3 is null.
     */
    open fun isTransitionVisible(): Boolean {
        val operation = owner as f0_2

        val opFinalVisibility = operation.c.H_3?.let { com.bumptech.glide.f.c(it) } ?: 0
        val opVisibility = operation.a

        // True when both values match or neither is 2. For example final 0 and current 1 gives
        // true, final 2 and current 0 gives false, and final 2 and current 2 gives true.
        return opFinalVisibility == opVisibility || opFinalVisibility != 2 && opVisibility != 2
    }

    open fun addToQueue(task: Task) {
        // The queue holds at most 20 tasks; extra ones are dropped
        with(owner as ArrayDeque<Task>) {
            if (size < 20) {
                offer(task)
            }
        }
    }

    /**
     * Goes through ensureCreated rather than ensureInitialized, as getSharedElements does.
     */
    open fun getAnimationContext(): AnimationContext {
        val operation = owner as EffectOperation
        EffectOperation.ensureCreated(operation.animationContext)
        return operation.animationContext
    }

    open fun getSharedElements(): SharedElements {
        val operation = owner as EffectOperation
        EffectOperation.ensureCreated(operation.sharedElements)
        return operation.sharedElements
    }

    /**
     * Cancels through the same fragmentStore that getFragmentStore returns, after the same
     * initialization check.
     */
    open fun cancelEffects() {
        val operation = owner as EffectOperation
        EffectOperation.ensureInitialized(operation.fragmentStore)
        operation.fragmentStore.cancel()
    }
}
