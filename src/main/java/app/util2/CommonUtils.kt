package app.util2

import android.app.Activity
import android.content.Context
import android.content.Intent
import ru.zenvavo.ui.preview.image.ImageViewerActivity
import android.support.v4.media.session.a_2
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.reader.download.ChapterActionListener
import androidx.fragment.app.Fragment
import androidx.core.view.isVisible
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.feature.main.ui.MainActivity

/** Reading the API's JSON: optional strings, localized names and image links. */
object CommonUtils {

    /** Host that the API's site-relative links ("/uploads/...") are relative to. */
    private const val SITE = "https://front.site.example"

    /** The main screen the fragment is on, or null on another activity or none. */
    @JvmStatic
    fun getMainActivity(fragment: Fragment): MainActivity? = fragment.activity as? MainActivity

    /**
     * The menu of a downloaded chapter's button, under [anchor]: download it again ([onDownload])
     * or delete it from the device ([onDelete]).
     */
    @JvmStatic
    fun showDownloadDeleteMenu(anchor: View, onDownload: () -> Unit, onDelete: () -> Unit) {
        PopupMenu(anchor.context, anchor).apply {
            menu.add(0, 0, 0, R.string.download)
            menu.add(0, 1, 1, R.string.delete)
            setOnMenuItemClickListener { item ->
                if (item.itemId == 0) onDownload() else onDelete()
                true
            }
        }.show()
    }

    /** Shows or hides the main screen's bottom navigation; an activity without one is left alone. */
    @JvmStatic
    fun setBottomViewVisibility(activity: Activity, visible: Boolean) {
        activity.findViewById<View>(R.id.bottomNavigation)?.isVisible = visible
    }

    /** The string under [key], or null when it is absent, JSON null or empty. */
    @JvmStatic
    fun optNonEmptyString(key: String, json: JSONObject): String? =
        if (json.isNull(key)) null else json.optString(key).ifEmpty { null }

    /**
     * A stored rating triple (average, formatted value, the user's score). As with
     * IndependentFilter's tag, schema versions below 1 keep the fields under "a", "b", "c"; later
     * ones under "first", "second", "third". A missing or zero score is null: not rated.
     */
    @JvmStatic
    fun parseRating(json: JSONObject, version: Int): Triple<String?, String?, Int?> {
        val keys = if (version < 1) listOf("a", "b", "c") else listOf("first", "second", "third")
        val score = json.optInt(keys[2]).takeIf { it != 0 }
        return Triple(optNonEmptyString(keys[0], json), optNonEmptyString(keys[1], json), score)
    }

    /** [url] as an absolute link: a site-relative path gets the site's host, "//host/..." gets https. */
    @JvmStatic
    fun toAbsoluteUrl(url: String): String = when {
        url.startsWith("//") -> "https:$url"
        url.startsWith("/") -> SITE + url
        else -> url
    }

    /**
     * Opens ImageViewerActivity on [images] at [startIndex]; [animate] plays the opening scale. The
     * extras are the ones the viewer reads (ImageViewerExtras).
     */
    @JvmStatic
    fun createImageViewerIntent(context: Context, images: List<String>, startIndex: Int, animate: Boolean): Intent =
        Intent(context, ImageViewerActivity::class.java)
            .putExtra("urls", ArrayList(images))
            .putExtra("initialPos", startIndex)
            .putExtra("animateScale", animate)

    /** A title's Russian name, else its name, else its English name. */
    @JvmStatic
    fun getLocalizedName(json: JSONObject): String =
        optNonEmptyString("rus_name", json) ?: optNonEmptyString("name", json)
            ?: json.optString("eng_name")

    /**
     * A title from its JSON: name, cover, slug_url, type label, model, site and id are required; a
     * missing rating is empty.
     */
    @JvmStatic
    fun parseMedia(json: JSONObject): Media = Media(
        getLocalizedName(json),
        json.getJSONObject("cover").getString("default"),
        json.getString("slug_url"),
        json.optJSONObject("rating")?.optString("averageFormated").orEmpty(),
        json.getJSONObject("type").getString("label"),
        json.getString("model"),
        json.getString("site"),
        json.getLong("id"),
    )

    /**
     * The thumbnail link of a title's cover: [cover] itself when it is a link or path, else the
     * file [cover] among the uploads of title [slug] on site [site].
     */
    @JvmStatic
    fun buildCoverThumbUrl(cover: String, slug: String, site: String): String =
        toAbsoluteUrl(if ('/' in cover) cover else "/uploads/$site/cover/$slug/${cover}_thumb.jpg")

    /** The array's numbers, or null for an empty array. */
    @JvmStatic
    fun jsonArrayToIntegers(array: JSONArray): Array<Int>? =
        Array(array.length()) { array.getInt(it) }.takeIf { it.isNotEmpty() }

    /** The array's strings, or null for an empty array. */
    @JvmStatic
    fun jsonArrayToStringArray(array: JSONArray): Array<String>? =
        Array(array.length()) { array.getString(it) }.takeIf { it.isNotEmpty() }

    /**
     * The info popup of [branch] that a chapter row's date opens (ChapterClickListener 1): the
     * branch's date, its teams and its uploader; a tap on a team or the uploader opens its page
     * through [callback] and closes the popup, which closes with [owner] too. [flag] is as the row
     * hands it (false); no caller tells what it would change.
     */
    @JvmStatic
    fun buildBranchInfo(context: Context, owner: LifecycleOwner, callback: ChapterActionListener, branch: Branch, flag: Boolean) =
        BranchInfo(context, owner, callback, branch)

    class BranchInfo(
        private val context: Context,
        private val owner: LifecycleOwner,
        private val callback: ChapterActionListener,
        private val branch: Branch,
    ) {
        /** Shows the popup under [anchor], [yOffset] pixels down, as a popup of com.bumptech.glide.f.R. */
        fun showBelow(anchor: View, yOffset: Int): PopupWindow {
            var shown: PopupWindow? = null
            fun entry(text: String, open: (() -> Unit)?) = TextView(context).apply {
                this.text = text
                setPadding(a_2.u(12), a_2.u(6), a_2.u(12), a_2.u(6))
                if (open != null) setOnClickListener { shown?.dismiss(); open() }
            }
            return com.bumptech.glide.f.R(anchor, yOffset = yOffset, fill = { content ->
                content as LinearLayout
                branch.formattedDate?.let { content.addView(entry(it, null)) }
                branch.teams?.sorted()?.forEach { team -> content.addView(entry(team.name) { callback.onTeamClick(team) }) }
                branch.user?.let { user -> content.addView(entry(user.username) { callback.onUserClick(user) }) }
            }, setup = { popup ->
                shown = popup
                val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) popup.dismiss() }
                owner.lifecycle.addObserver(observer)
                popup.setOnDismissListener { owner.lifecycle.removeObserver(observer) }
            })
        }
    }
}

/** Same as [CommonUtils.toAbsoluteUrl]. */
fun String.toAbsoluteUrl(): String = CommonUtils.toAbsoluteUrl(this)

/** Same as [CommonUtils.optNonEmptyString]. */
fun optNonEmptyString(key: String, json: JSONObject): String? = CommonUtils.optNonEmptyString(key, json)

/** Same as [CommonUtils.optNonEmptyString] on this object. */
fun JSONObject.getStringOrNull(key: String): String? = CommonUtils.optNonEmptyString(key, this)

/** Same as [CommonUtils.getLocalizedName]. */
fun JSONObject.getLocalizedName(): String = CommonUtils.getLocalizedName(this)

/** Same as [CommonUtils.buildCoverThumbUrl] for this cover. */
fun String.buildCoverThumbUrl(slug: String, site: String): String = CommonUtils.buildCoverThumbUrl(this, slug, site)
