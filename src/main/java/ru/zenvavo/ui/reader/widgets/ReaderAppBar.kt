/*
 * An AppBarLayout that inflates a toolbar layout, binds its five required child views into a
 * DualModeBinding and adds the toolbar to itself. The getters cast the binding's fields back to
 * their widget types. setVisibleAnimated switches visibility and can play an enter or exit
 * animation.
 */
package ru.zenvavo.ui.reader.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.DualModeBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

@SuppressLint("ObjectAnimatorBinding")
class ReaderAppBar(
    context: Context,
    attrs: AttributeSet?
) : AppBarLayout(context, attrs, DEFAULT_VALUE) {

    val binding: DualModeBinding

    init {
        // Inflated with attachToRoot set to false, so the views can be checked before addView
        // below attaches the root.
        val view = LayoutInflater.from(context)
            .inflate(2131558760, this, false)
        // Каждое обязательное View ищется по ID; при отсутствии — исключение с именем ресурса.
        binding = run {
            // missingId always holds the ID of the view being looked up, so when a lookup returns
            // null the thrown message names that view's resource.
            var missingId = 2131362012
            val buttonOptions = ViewBindings.findChildViewById<MaterialButton>(view, 2131362012)
            if (buttonOptions != null) {
                missingId = 2131362023
                val buttonReport = ViewBindings.findChildViewById<MaterialButton>(view, 2131362023)
                if (buttonReport != null) {
                    missingId = 2131362415
                    val layoutInfo = ViewBindings.findChildViewById<LinearLayout>(view, 2131362415)
                    if (layoutInfo != null) {
                        missingId = 2131362920
                        val firstText = ViewBindings.findChildViewById<TextView>(view, 2131362920)
                        if (firstText != null) {
                            missingId = 2131362973
                            val secondText = ViewBindings.findChildViewById<TextView>(view, 2131362973)
                            if (secondText != null) {
                                // The inflated root itself is cast to MaterialToolbar; a layout
                                // with a root of another type throws ClassCastException here.
                                val toolbar = view as MaterialToolbar
                                return@run DualModeBinding(
                                    toolbar,
                                    buttonOptions,
                                    buttonReport,
                                    layoutInfo,
                                    firstText,
                                    secondText
                                )
                            }
                        }
                    }
                }
            }
            // Reached only when one of the five lookups above returns null.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // getRoot reads binding, so this call must come after binding is assigned.
        addView(getRoot())
    }

    /**
     * Visibility changes at once in both modes. When immediate is false, clearAnimation cancels
     * any animation still running, and an animation chosen by visible plays on top of the change.
     */
    fun setVisibleAnimated(visible: Boolean, immediate: Boolean) {
        setVisibility(if (visible) VISIBLE else GONE)
        if (!immediate) {
            clearAnimation()
            val id = if (visible) 2130772019 else 2130772021
            startAnimation(AnimationUtils.loadAnimation(context, id))
        }
    }

    /** Контейнер с информацией. */
    fun getInfoView(): LinearLayout {
        return binding.container as LinearLayout
    }

    /** Кнопка меню опций. */
    fun getOptionsButton(): MaterialButton {
        return binding.primaryButton as MaterialButton
    }

    /** Кнопка отправки отчёта. */
    fun getReportButton(): MaterialButton {
        return binding.secondaryButton as MaterialButton
    }

    fun getRoot(): MaterialToolbar {
        return binding.root as MaterialToolbar
    }

    companion object {

        const val DEFAULT_VALUE: Int = 0
    }
}
