package app.network2

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
