/*
 * Serves three jobs, chosen by constructor and held mostly in the untyped target field. The no-arg
 * constructor builds a saved-state registry whose target is a SafeIterableMap of providers by key.
 * Others handle tinting and attribute loading for a compound button or checked text view, or
 * dispatch actions through an ActionHandler. Each method casts target, and sometimes restoredState
 * or restarter, to the type its job needs, so calling it on a helper built for another job throws
 * ClassCastException.
 */
package app.state

import actions.ActionHandler
import actions.DefaultActionHandler
import actions.DivView
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.DrawableUtils
import app.helpers.ThemeColors
import app.runtime.StyledAttributes
import arch.MapNode
import arch.SafeIterableMap
import catalog.CatalogRepository
import div.DivDataContext
import div.ExpressionContext
import div.ItemAnimatorConfig
import expressions.ExpressionResolver
import lifecycle.Restartable
import listeners.DetailsFragment
import res.Styleables
import tint.DrawableTint
import ui.ViewUtils
import viewcompat.ViewCompatHelper

class ViewStateHelper {
	val target: Any
	var saveAllowed: Boolean = false
	/**
	 * Holds the restored Bundle for the registry, the tint ColorStateList for tinting, or
	 * DefaultActionHandler.INSTANCE in the action constructor.
	 */
	var restoredState: Any? = null
	/**
	 * Holds the RestartStateProvider, the PorterDuff tint mode, or the DetailsFragment listener,
	 * depending on the job.
	 */
	var restarter: Any? = null
	/**
	 * These flags decide whether the tint methods apply the list and the mode. hasTintMode also
	 * guards consumeRestoredState, and the action constructor stores its two video flags here.
	 */
	var hasTintList = false
	var hasTintMode = false

	constructor() {
		target = SafeIterableMap<String, FolderItemListener>()
		saveAllowed = true
	}

	constructor(textView: TextView) {
		target = textView
	}
	
	constructor(actionHandler: ActionHandler, onUserActionListener: DetailsFragment, autoDownloadVideosInCarousel: Boolean, enableVideoAutoplay: Boolean, isFullscreen: Boolean) {
		val defaultHandler = DefaultActionHandler.INSTANCE
		target = actionHandler
		restoredState = defaultHandler
		restarter = onUserActionListener
		hasTintList = autoDownloadVideosInCarousel
		hasTintMode = enableVideoAutoplay
		saveAllowed = isFullscreen
	}
	
	fun applyButtonTint() {
		val button = target as CompoundButton
		val drawable = androidx.core.widget.CompoundButtonCompat.getButtonDrawable(button)
		if (drawable != null && (hasTintList || hasTintMode)) {
			// mutate keeps the tint on this drawable alone rather than on others sharing its
			// constant state. The later setState makes the tinted drawable match the button's
			// current state at once. Nothing happens without a drawable or when both flags are
			// false.
			val buttonDrawable = drawable.mutate()
			if (hasTintList) {
				DrawableTint.applyTint(buttonDrawable, restoredState as ColorStateList)
			}
			if (hasTintMode) {
				DrawableTint.applyTintMode(buttonDrawable, restarter as PorterDuff.Mode)
			}
			if (buttonDrawable.isStateful()) {
				buttonDrawable.setState(button.getDrawableState())
			}
			button.setButtonDrawable(buttonDrawable)
		}
	}

	/**
	 * Same steps as applyButtonTint, applied to the check mark drawable.
	 */
	fun applyCheckMarkTint() {
		val textView = target as CheckedTextView
		val checkMarkDrawable = textView.getCheckMarkDrawable()
		if (checkMarkDrawable != null && (hasTintList || hasTintMode)) {
			val drawable = checkMarkDrawable.mutate()
			if (hasTintList) {
				DrawableTint.applyTint(drawable, restoredState as ColorStateList)
			}
			if (hasTintMode) {
				DrawableTint.applyTintMode(drawable, restarter as PorterDuff.Mode)
			}
			if (drawable.isStateful()) {
				drawable.setState(textView.getDrawableState())
			}
			textView.setCheckMarkDrawable(drawable)
		}
	}

	/** Consumes previously restored value for the given `key`.  */
	fun consumeRestoredState(key: String): Bundle? {
		// Throws IllegalStateException unless hasTintMode is true.
		check(hasTintMode) {
			(
				"You can consumeRestoredStateForKey "
					+ "only after super.onCreate of corresponding component"
			)
		}
		var result: Bundle? = null
		val restoredState = this.restoredState as Bundle?
		if (restoredState != null) {
			// Each key is handed out once. With "a" and "b" stored, consuming "a" returns its
			// Bundle and removes it, and a second call for "a" returns null. Consuming "b" then
			// empties the Bundle, so restoredState becomes null.
			result = restoredState.getBundle(key)
			val restoredState2 = this.restoredState as Bundle?
			restoredState2?.remove(key)
			val restoredState3 = this.restoredState as Bundle?
			if (restoredState3 == null || restoredState3.isEmpty()) {
				this.restoredState = null
			}
		}
		return result
	}

	fun findHandlesProvider(): FolderItemListener? {
		val iterator = (target as SafeIterableMap<String, FolderItemListener>).iterator()
		var key: String = ""
		// Scans providers in insertion order for the SavedStateHandlesProvider key and returns
		// null if it is absent.
		while (iterator.hasNext()) {
			val entry = iterator.next()
			key = entry.key as String
			val provider = entry.value as FolderItemListener
			if (key == "androidx.lifecycle.internal.SavedStateHandlesProvider") {
				return provider
			}
		}
		return null
	}
	
	fun handleAction(
		divView: DivView,
		resolver: ExpressionResolver,
		action: CatalogRepository,
		sourceEvent: String?,
		actionUid: String? = null,
		alternativeHandler: ActionHandler? = (divView as? ExpressionContext)?.actionHandler
			): Boolean {
		val actionHandler = target as ActionHandler
		// With a uid, the alternative handler, by default the ExpressionContext's own, gets the
		// first try, and target acts only if it returns false. The same order applies without a
		// uid.
		if (actionHandler.getUseActionUid() && actionUid != null) {
			if (alternativeHandler?.handleActionWithReason(action, divView, resolver, actionUid, sourceEvent) == true) {
				return true
			}
			return (target as ActionHandler).handleActionWithReason(action, divView, resolver, actionUid, sourceEvent)
		}
		if (alternativeHandler?.handleActionWithReason(action, divView, resolver, sourceEvent) == true) {
			return true
		}
		return actionHandler.handleActionWithReason(action, divView, resolver, sourceEvent)
	}
	
	fun handleActions(divView: DivView, resolver: ExpressionResolver, actions: List<CatalogRepository>?, sourceEvent: String?, actionAppliedCallback: ((CatalogRepository) -> Unit)?) {
		if (actions == null) {
			return
		}
		// A null list does nothing. Resolved actions are handled in order without a uid, and the
		// callback runs after each whether or not a handler took it.
		val resolvedActions = ThemeColors.resolveAll(actions, resolver)
		for (action in resolvedActions) {
			val action2 = action
			handleAction(divView, resolver, action, sourceEvent)
			actionAppliedCallback?.invoke(action2)
		}
	}

	fun sendActions(context: DivDataContext, target: View, actions: List<CatalogRepository>, actionLogType: String) {
		val resolver = context.resolver
		val expressionContext = context.expressionContext
		// Hands the actions to expressionContext.post instead of handling them here; the target
		// parameter shadows the field.
		expressionContext.post(ItemAnimatorConfig(actions, resolver, actionLogType, this, expressionContext, target))
	}
	
	fun loadAttributes(set: AttributeSet?, defStyleAttr: Int) {
		val button = target as CompoundButton
		val context = button.getContext()
		val attr = Styleables.compoundButton
		val styledAttributes = StyledAttributes.obtain(context, set, attr, defStyleAttr, 0)
		val array = styledAttributes.typedArray as TypedArray
		ViewCompatHelper.saveAttributeData(button, button.getContext(), attr, set, styledAttributes.typedArray as TypedArray, defStyleAttr)
		val androidResourceId = 1
		try {
			var id = 0
			var buttonDrawableLoaded = false
			// The index 1 drawable is preferred. If it is absent, has id 0 or is not found, index
			// 0 is used, and a failure there is not caught.
			if (array.hasValue(1)) {
				id = array.getResourceId(androidResourceId, 0)
				if (id != 0) {
					try {
						val drawable = ViewUtils.loadDrawable(button.getContext(), id)
						button.setButtonDrawable(drawable)
						buttonDrawableLoaded = true
					} catch (e: Resources.NotFoundException) {
						// falls back to the attribute at index 0 below
					}
				}
			}
			if (!buttonDrawableLoaded && array.hasValue(0)) {
				id = array.getResourceId(0, 0)
				if (id != 0) {
					val drawable = ViewUtils.loadDrawable(button.getContext(), id)
					button.setButtonDrawable(drawable)
				}
			}
			if (array.hasValue(2)) {
				val androidResourceId2Val = 2
				val stateList = styledAttributes.getColorStateList(androidResourceId2Val)
				androidx.core.widget.CompoundButtonCompat.setButtonTintList(button, stateList)
			}
			if (array.hasValue(3)) {
				val mode = DrawableUtils.parseTintMode(array.getInt(3, -1), null)
				androidx.core.widget.CompoundButtonCompat.setButtonTintMode(button, mode)
			}
		} finally {
			// Runs in finally so the styled attributes are recycled even when loading a drawable
			// throws.
			styledAttributes.recycle()
		}
	}
	
	fun registerProvider(key: String, provider: FolderItemListener) {
		val target2 = target as SafeIterableMap<String, FolderItemListener>
		val v: MapNode<String, FolderItemListener>? = target2.find(key)
		// An existing key keeps its provider and makes require throw IllegalArgumentException. A
		// new key is appended as the tail node, and also becomes head when the map is empty, and
		// the size grows by one.
		val previous = if (v != null) {
			v.value
		} else {
			val child = MapNode<String, FolderItemListener>(key, provider)
			target2.sizeval++
			val mTail = target2.tail
			if (mTail == null) {
				target2.head = child
			} else {
				mTail.next = child
				child.previous = mTail
			}
			target2.tail = child
			null
		}
		require(previous == null) { "SavedStateProvider with the given key is already registered" }
	}
	
	fun registerRestarter() {
		// Throws IllegalStateException while saveAllowed is false, which StateObserver kind 0 sets
		// between ON_STOP and ON_START.
		check(saveAllowed) {
		 (
		"Can not perform this action after onSaveInstanceState"
			)
		 }
		 // Reuses the existing provider, because constructing one registers it under the Restarter
		 // key and a second registration would throw.
		 restarter = (restarter as RestartStateProvider? ?: RestartStateProvider(this)).also {
			restarter = it
		 }
		 try {
		 	// Throws IllegalArgumentException if Restartable lacks a no-argument constructor.
		 	// Otherwise its class name goes into the provider's LinkedHashSet, so repeated calls
		 	// store it once.
		 	Restartable::class.java.getDeclaredConstructor()
		 } catch (e: NoSuchMethodException) {
		 	throw IllegalArgumentException(("Class ${Restartable::class.java.simpleName} must have default constructor in order to be automatically recreated"), e)
		 }
		 (restarter as RestartStateProvider?)?.state?.let {
		 	(it as LinkedHashSet<String>).add(Restartable::class.java.name)
		 }
	}
}
