/*
 * Enumerates the content sources the client can show. Each entry bundles a display label, an API
 * identifier, a column count, normal and dark theme resources, three logo resources and an adult
 * flag. The theme and logo pickers read the activity window's status-bar appearance at call time,
 * so their result follows whatever appearance was last set on that window. Entries go into a
 * parcel as their constant name only.
 */
package ru.zenvavo.client.source

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import androidx.core.view.WindowInsetsControllerCompat
import ui.base.BaseActivity
import parcels.ParcelCreator
import ru.zenvavo.R

enum class SourceType(
    val label: String,
    val apiSlug: String,
    val columnCount: Int = 1,
    val normalThemeRes: Int,
    val darkThemeRes: Int,
    val logoRes: Int,
    val darkLogoRes: Int,
    val alternateLogoRes: Int,
    val adult: Boolean = false,
) : Parcelable {
    /**
     * Arguments are positional: label, API identifier, column count, normal theme, dark theme,
     * logo, dark logo and alternate logo, and the last two entries also pass true for adult.
     */
    MANGALIB("MangaLIB", "1", 1, R.style.Theme_MangaLib,
        R.style.Theme_MangaLib_Dark, R.drawable.libapp_logo_mangalib,
        R.drawable.libapp_logo_dark_mangalib, R.drawable.libapp_logo_alt_mangalib),
    SLASHLIB("SlashLIB", "2", 1, R.style.Theme_SlashLib,
        R.style.Theme_SlashLib_Dark, R.drawable.slashlib_logo,
        R.drawable.slashlib_logo_dark, R.drawable.slashlib_logo_alt),
    HENTAILIB("HentaiLIB", "4", 1, R.style.Theme_Hentailib,
        R.style.Theme_Hentailib_Dark, R.drawable.libapp_logo_hentailib,
        R.drawable.libapp_logo_dark_hentailib, R.drawable.libapp_logo_alt_hentailib),
    RANOBELIB("RanobeLIB", "3", 2, R.style.Theme_RanobeLib,
        R.style.Theme_RanobeLib_Dark, R.drawable.libapp_logo_ranobelib,
        R.drawable.libapp_logo_dark_ranobelib, R.drawable.libapp_logo_alt_ranobelib, true),
    ANIMELIB("AnimeLIB", "5", 3, R.style.Theme_AnimeLib,
        R.style.Theme_AnimeLib_Dark, R.drawable.libapp_logo_animelib,
        R.drawable.libapp_logo_dark_animelib, R.drawable.libapp_logo_alt_animelib, true)
    ;

    /**
     * Returns darkThemeRes when the window's status bars are set to light appearance and
     * normalThemeRes otherwise; a new controller is built on every call, so nothing is cached.
     */
    fun getThemeRes(activity: Activity): Int {
        val windowInsetsController = activity.window.let { w ->
            WindowInsetsControllerCompat(w, activity.window.decorView)
        }
        return if (windowInsetsController.isAppearanceLightStatusBars) darkThemeRes else normalThemeRes
    }

    fun getLogoRes(activity: Activity): Int {
        val windowInsetsController = activity.window.let { w ->
            WindowInsetsControllerCompat(w, activity.window.decorView)
        }
        return if (windowInsetsController.isAppearanceLightStatusBars) {
            darkLogoRes
        } else {
            // The alternate logo is used only for a BaseActivity that reports a custom theme; any
            // other activity type falls back to logoRes.
            val themeCustomization = (activity as? BaseActivity)?.usesCustomTheme() ?: false
            if (themeCustomization) alternateLogoRes else logoRes
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the constant name is written, so the parcel is a single string whatever the resource
     * fields hold, and renaming an entry changes that string.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceType> = ParcelCreator(19)
    }
}
