package app.network2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.robolectric.android.controller.ActivityController
import ru.zenvavo.R

/**
 * A context of the app's theme whose inflater makes each layout with [make]: the rows and lists whose layout the
 * code reaches only through NPFog.d, made in code with the views (at the ids) that their bindings look up.
 */
fun inflatingContext(base: Context, make: (context: Context, resource: Int) -> View): Context = object : ContextThemeWrapper(base, R.style.Theme_MangaLib) {
    val inflater = object : LayoutInflater(this) {
        override fun cloneInContext(newContext: Context?) = this
        override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View = make(context, resource)
    }
    override fun getSystemService(name: String): Any? = if (name == LAYOUT_INFLATER_SERVICE) inflater else super.getSystemService(name)
}

/**
 * The activity's inflaters (its own and its window's, which its fragments clone) make each layout for which [make]
 * gives a view (those that the code reaches only through NPFog.d; one without layout params gets the width of its
 * parent), and the others from their resources.
 */
fun <A : Activity> ActivityController<A>.makingRows(make: (context: Context, resource: Int) -> View?): ActivityController<A> = apply {
    val inflater = RowInflater(LayoutInflater.from(get()), get(), make)
    ContextThemeWrapper::class.java.getDeclaredField("mInflater").apply { isAccessible = true }.set(get(), inflater)
    get().window.javaClass.getDeclaredField("mLayoutInflater").apply { isAccessible = true }.set(get().window, inflater)
}

private class RowInflater(original: LayoutInflater, context: Context, val make: (Context, Int) -> View?) : LayoutInflater(original, context) {
    override fun cloneInContext(newContext: Context): LayoutInflater = RowInflater(this, newContext, make)
    override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View = make(context, resource)
        ?.apply { if (layoutParams == null) layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        ?: super.inflate(resource, root, attachToRoot)
    // the platform's own widgets by their short names, as the device's inflater finds them
    override fun onCreateView(name: String, attrs: AttributeSet): View = listOf("android.widget.", "android.webkit.", "android.app.")
        .firstNotNullOfOrNull { runCatching { createView(name, it, attrs) }.getOrNull() } ?: super.onCreateView(name, attrs)
}
