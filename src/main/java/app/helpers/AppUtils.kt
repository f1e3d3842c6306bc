package app.helpers

import Y5.C7_2
import Y5.E7_2
import Y5.E8_2
import Y5.F3_2
import Y5.F7_2
import Y5.H5_2
import Y5.I_2
import Y5.K1_2
import Y5.L
import Y5.O0_2
import Y5.O2_2
import Y5.P_2
import Y5.Q1_2
import Y5.Y5_2
import Y5.l2_2
import Y5.m1_2
import Y5.o_2
import Y5.r2_2
import Y5.v1_2
import Y5.v7_2
import Y5.z5_2
import com.Kifork
import app.manga.data.MangaDetails
import kotlinx.coroutines.suspendCancellableCoroutine
import latest.LatestItem
import app.util2.CommonUtils
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.preview.person.Person
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Two-letter names are not described here; each method below is annotated only where its code
 * shows a rule.
 */
abstract class AppUtils {

    fun createTransitionHelper(): Y0.e_2 {
        return if (this is Y4.v_2) x5.e_2(this.d) else if (this is Y4.w_2) x5.f(this.d) else throw B2.b_2()
    }

    fun setVisibilityFlags(view: View, flags: Int) {
        // The lookup runs only once, and the loaded flag is set even on failure, so a missing
        // field is never looked up again.
        if (!viewFlagsFieldLoaded) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Kifork.b()
            }
            viewFlagsFieldLoaded = true
        }
        val field = viewFlagsField
        // The field is null when the lookup failed, and then the call does nothing.
        if (field != null) {
            try {
                val currentFlags = field.getInt(view)
                // replace the visibility bits (0xC), keep all other flags
                viewFlagsField!!.setInt(view, currentFlags and -13 or flags)
            } catch (ignored: IllegalAccessException) {
            }
        }
    }

    fun getMinExtent(): Float {
        return if (this is F5.e_2) this.d else if (this is F5.d_2) this.d * 2f else throw B2.b_2()
    }

    fun getMaxExtent(): Float {
        return if (this is F5.e_2) this.e else if (this is F5.d_2) (this.d * 2f) else throw B2.b_2()
    }

    fun getTransitionAlpha(view: View): Float {
        if (alphaApiSupported) {
            try {
                return I0.D_2.a(view)
            } catch (e: NoSuchMethodError) {
                // After the first NoSuchMethodError, the shared flag stays false, so every later
                // call on any view uses View.alpha directly.
                alphaApiSupported = false
            }
        }
        return view.alpha
    }

    fun setTransitionAlpha(view: View, alpha: Float) {
        if (alphaApiSupported) {
            try {
                I0.D_2.b(view, alpha)
                return
            } catch (e: NoSuchMethodError) {
                // This is the same shared flag as in getTransitionAlpha, so a failure here also
                // moves reads onto View.alpha.
                alphaApiSupported = false
            }
        }
        view.alpha = alpha
    }

    companion object {

    @JvmField
    var alphaApiSupported = true

    @JvmField
    var viewFlagsField: Field? = null

    @JvmField
    var viewFlagsFieldLoaded = false

    @JvmStatic
    fun TextView.applyDrawable(vectorTextViewParams: w4.a_2) {
        // For each dimension, an explicit pixel value wins, then its own dimension resource, then
        // the shared size resource. If all are null, the size passed on is null.
        val sizeRes = vectorTextViewParams.r
        val height = vectorTextViewParams.m
            ?: vectorTextViewParams.q?.let { context.resources.getDimensionPixelSize(it) }
            ?: sizeRes?.let { context.resources.getDimensionPixelSize(it) }
        val width = vectorTextViewParams.l
            ?: vectorTextViewParams.p?.let { context.resources.getDimensionPixelSize(it) }
            ?: sizeRes?.let { context.resources.getDimensionPixelSize(it) }
        val tint = vectorTextViewParams.o
        // A ready drawable wins over a resource id. Every side gets the same width, height and
        // tint.
        val startSource = vectorTextViewParams.e
            ?: vectorTextViewParams.a?.let { s3.b_2.q(context, it) }
        val start = startSource?.let { source ->
            HelperFunctions.resizeDrawable(source, context, width, height)
                .also { HelperFunctions.tintDrawable(it, tint) }
        }
        val endSource = vectorTextViewParams.f
            ?: vectorTextViewParams.b?.let { s3.b_2.q(context, it) }
        val end = endSource?.let { source ->
            HelperFunctions.resizeDrawable(source, context, width, height)
                .also { HelperFunctions.tintDrawable(it, tint) }
        }
        val bottomSource = vectorTextViewParams.g
            ?: vectorTextViewParams.c?.let { s3.b_2.q(context, it) }
        val bottom = bottomSource?.let { source ->
            HelperFunctions.resizeDrawable(source, context, width, height)
                .also { HelperFunctions.tintDrawable(it, tint) }
        }
        val topSource = vectorTextViewParams.h
            ?: vectorTextViewParams.d?.let { s3.b_2.q(context, it) }
        val top = topSource?.let { source ->
            HelperFunctions.resizeDrawable(source, context, width, height)
                .also { HelperFunctions.tintDrawable(it, tint) }
        }
        // right-to-left layouts swap the start and end drawables
        if (vectorTextViewParams.i) {
            setCompoundDrawablesWithIntrinsicBounds(end, top, start, bottom)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
        }
        val padding = vectorTextViewParams.k
        // The explicit pixel padding wins over the resource. If both are null, the current padding
        // is left as it is.
        if (padding != null) {
            compoundDrawablePadding = padding
        } else {
            vectorTextViewParams.n?.let {
                compoundDrawablePadding = context.resources.getDimensionPixelSize(it)
            }
        }
        // This is always assigned, so a null value clears any earlier description.
        contentDescription = vectorTextViewParams.j
    }

    @JvmStatic
    suspend fun await(call: okhttp3.Call): okhttp3.Response =
        suspendCancellableCoroutine { continuation ->
            call.enqueue(V6.b_2(continuation))
            // Cancelling the waiting coroutine also cancels the underlying call.
            continuation.invokeOnCancellation { call.cancel() }
        }

    @JvmStatic
    fun checkEntryNotNull(key: Any?, value: Any?) {
        // The key is checked first, so when both are null the message reports the key.
        if (key == null) {
            throw NullPointerException("null key in entry: null=$value")
        }
        if (value == null) {
            throw NullPointerException("null value in entry: $key=null")
        }
    }

    @JvmStatic
    fun checkNonnegative(value: Int, name: String) {
        if (value < 0) {
            throw IllegalArgumentException("$name cannot be negative but was: $value")
        }
    }

    @JvmStatic
    fun convertDurationUnit(value: Double, sourceUnit: L6.c_2, targetUnit: L6.c_2): Double {
        // This is the count of target units in one source unit. It is zero when the target unit is
        // coarser, so the other branch divides by the reverse factor and keeps the fraction. With
        // a factor of 1000 in that direction, 1500.0 becomes 1.5.
        val targetPerSource = targetUnit.b.convert(1L, sourceUnit.b)
        if (targetPerSource > 0L) {
            return value * targetPerSource
        }
        return value / sourceUnit.b.convert(1L, targetUnit.b)
    }

    @JvmStatic
    fun convertDurationUnit(value: Long, sourceUnit: L6.c_2, targetUnit: L6.c_2): Long {
        return targetUnit.b.convert(value, sourceUnit.b)
    }

    @JvmStatic
    fun truncateJsonArray(jsonArray: JSONArray, depth: Int): JSONArray {
        // Depth 0 replaces nested arrays and objects with "..." but keeps scalars. Each level of
        // nesting uses up one depth.
        val truncated = JSONArray()
        for (i in 0..<jsonArray.length()) {
            var value = jsonArray.opt(i)
            value = when (value) {
                is JSONObject -> {
                    if (depth == 0) {
                        "..."
                    } else {
                        truncateJsonObject(value, depth - 1)
                    }
                }

                is JSONArray -> {
                    if (depth == 0) {
                        "..."
                    } else {
                        truncateJsonArray(value, depth - 1)
                    }
                }

                else -> {
                    value
                }
            }
            truncated.put(value)
        }
        return truncated
    }

    @JvmStatic
    fun truncateJsonObject(jsonObject: JSONObject, depth: Int): JSONObject {
        // With depth 1, {"a":{"b":{"c":1}}} becomes {"a":{"b":"..."}}.
        val truncated = JSONObject()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            var value = jsonObject.opt(key)
            value = when (value) {
                is JSONObject -> {
                    if (depth == 0) {
                        "..."
                    } else {
                        truncateJsonObject(value, depth - 1)
                    }
                }

                is JSONArray -> {
                    if (depth == 0) {
                        "..."
                    } else {
                        truncateJsonArray(value, depth - 1)
                    }
                }

                else -> {
                    value
                }
            }
            truncated.put(key, value)
        }
        return truncated
    }

    @JvmStatic
    fun isEqual(first: Any?, second: Any?): Boolean {
        // This is null-safe equality. Two nulls are equal through the identity check, and a single
        // null never reaches equals.
        return first === second || first != null && first == second
    }

    @JvmStatic
    fun parseSelect(env: M5.c_2, json: JSONObject): z5_2 {
        // Properties followed by ?: use the z5_2 defaults when the reader yields null.
        // value_variable has no default and is cast to a non-null String.
        val logger = Y3.d_2.i(env, "env", json, "json")
        val accessibility = y5.c_2.h(json, "accessibility", L.l, logger, env) as L?
        val alignmentHorizontal =
            y5.c_2.j(json, "alignment_horizontal", I_2.m, y5.c_2.a, logger, null, z5_2.X)
        val alignmentVertical =
            y5.c_2.j(json, "alignment_vertical", I_2.n, y5.c_2.a, logger, null, z5_2.Y)
        val alpha = y5.c_2.j(json, "alpha", y5.f.g, z5_2.c0, logger, z5_2.N, y5.j_2.d) ?: z5_2.N
        val background = y5.c_2.k(json, "background", o_2.x, logger, env)
        val border = y5.c_2.h(json, "border", m1_2.i, logger, env) as m1_2?
        val columnSpan = y5.c_2.j(json, "column_span", y5.f.h, z5_2.d0, logger, null, y5.j_2.b)
        val disappearActions = y5.c_2.k(json, "disappear_actions", l2_2.s, logger, env)
        val extensions = y5.c_2.k(json, "extensions", Q1_2.t, logger, env)
        val focus = y5.c_2.h(json, "focus", Q1_2.D, logger, env) as O2_2?
        val fontFamily = y5.c_2.j(json, "font_family", y5.c_2.c, y5.c_2.b, logger, null, y5.j_2.c)
        val fontSize =
            y5.c_2.j(json, "font_size", y5.f.h, z5_2.e0, logger, z5_2.O, y5.j_2.b) ?: z5_2.O
        val fontSizeUnit =
            y5.c_2.j(json, "font_size_unit", H5_2.g, y5.c_2.a, logger, z5_2.P, z5_2.Z) ?: z5_2.P
        val fontWeight =
            y5.c_2.j(json, "font_weight", K1_2.A, y5.c_2.a, logger, z5_2.Q, z5_2.a0) ?: z5_2.Q
        val height = y5.c_2.h(json, "height", F3_2.I, logger, env) as Y5_2? ?: z5_2.R
        val hintColor =
            y5.c_2.j(json, "hint_color", y5.f.i, y5.c_2.a, logger, z5_2.S, y5.j_2.f) ?: z5_2.S
        val hintText = y5.c_2.j(json, "hint_text", y5.c_2.c, y5.c_2.b, logger, null, y5.j_2.c)
        val id = y5.c_2.i(json, "id", y5.c_2.c, y5.c_2.a, logger) as String?
        val letterSpacing =
            y5.c_2.j(json, "letter_spacing", y5.f.g, y5.c_2.a, logger, z5_2.T, y5.j_2.d) ?: z5_2.T
        val lineHeight = y5.c_2.j(json, "line_height", y5.f.h, z5_2.f0, logger, null, y5.j_2.b)
        val margins = y5.c_2.h(json, "margins", r2_2.u, logger, env) as r2_2?
        val options = y5.c_2.g(json, "options", F3_2.A, z5_2.g0, logger, env)
        val paddings = y5.c_2.h(json, "paddings", r2_2.u, logger, env) as r2_2?
        val rowSpan = y5.c_2.j(json, "row_span", y5.f.h, z5_2.h0, logger, null, y5.j_2.b)
        val selectedActions = y5.c_2.k(json, "selected_actions", P_2.n, logger, env)
        val textColor =
            y5.c_2.j(json, "text_color", y5.f.i, y5.c_2.a, logger, z5_2.U, y5.j_2.f) ?: z5_2.U
        val tooltips = y5.c_2.k(json, "tooltips", C7_2.l, logger, env)
        val transform = y5.c_2.h(json, "transform", F7_2.g, logger, env) as F7_2?
        val transitionChange = y5.c_2.h(json, "transition_change", o_2.B, logger, env) as v1_2?
        val transitionIn = y5.c_2.h(json, "transition_in", o_2.u, logger, env) as O0_2?
        val transitionOut = y5.c_2.h(json, "transition_out", o_2.u, logger, env) as O0_2?
        val transitionTriggers = y5.c_2.l(json, "transition_triggers", z5_2.i0, logger)
        val valueVariable = y5.c_2.b(json, "value_variable", y5.c_2.c) as String
        val variables = y5.c_2.k(json, "variables", E7_2.k, logger, env)
        val visibility =
            y5.c_2.j(json, "visibility", v7_2.G, y5.c_2.a, logger, z5_2.V, z5_2.b0) ?: z5_2.V
        val visibilityAction = y5.c_2.h(json, "visibility_action", E8_2.s, logger, env) as E8_2?
        val visibilityActions = y5.c_2.k(json, "visibility_actions", E8_2.s, logger, env)
        val width = y5.c_2.h(json, "width", F3_2.I, logger, env) as Y5_2? ?: z5_2.W
        return z5_2(
            accessibility, alignmentHorizontal, alignmentVertical, alpha, background, border,
            columnSpan, disappearActions, extensions, focus, fontFamily, fontSize, fontSizeUnit,
            fontWeight, height, hintColor, hintText, id, letterSpacing, lineHeight, margins,
            options, paddings, rowSpan, selectedActions, textColor, tooltips, transform,
            transitionChange, transitionIn, transitionOut, transitionTriggers, valueVariable,
            variables, visibility, visibilityAction, visibilityActions, width
        )
    }

    @JvmStatic
    @Throws(IOException::class)
    fun parseHandshake(sslSocketSession: SSLSession): okhttp3.Handshake {
        val cipherSuiteString = sslSocketSession.getCipherSuite()
            ?: throw IllegalStateException("cipherSuite == null")
        // A session whose handshake did not complete reports these null cipher suites or the
        // protocol "NONE", so these cases are rejected as I/O failures.
        if (cipherSuiteString == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteString == "SSL_NULL_WITH_NULL_NULL") {
            throw IOException("cipherSuite == $cipherSuiteString")
        }
        val cipherSuite = okhttp3.CipherSuite.forJavaName(cipherSuiteString)
        val tlsVersionString = sslSocketSession.getProtocol()
            ?: throw IllegalStateException("tlsVersion == null")
        if ("NONE" == tlsVersionString) {
            throw IOException("tlsVersion == NONE")
        }
        val tlsVersion = okhttp3.TlsVersion.forJavaName(tlsVersionString)
        // An unverified peer gives an empty certificate list instead of failing the handshake
        // parse.
        val peerCertificates =
            try {
                sslSocketSession.getPeerCertificates()?.let { f7.a_2.l(*it) } ?: emptyList()
            } catch (ignored: SSLPeerUnverifiedException) {
                emptyList()
            }
        val localCertificates =
            sslSocketSession.getLocalCertificates()?.let { f7.a_2.l(*it) }
                ?: emptyList()
        return okhttp3.Handshake.get(tlsVersion, cipherSuite, peerCertificates, localCertificates)
    }

    @JvmStatic
    fun View.obtainTagHolder(): w5.c_2 {
        // A view that is itself the holder is returned as is. Otherwise the holder lives in slot 0
        // of a container stored under this tag key.
        if (this is w5.c_2) {
            return this
        }
        @Suppress("UNCHECKED_CAST")
        var holders = getTag(2131362176) as? androidx.collection.SparseArrayCompat<Any?>
        if (holders == null) {
            holders = androidx.collection.SparseArrayCompat()
            setTag(2131362176, holders)
        }
        var holder = holders.get(0, null) as? w5.c_2
        // The holder is created on first use and stored, so later calls on the same view return
        // the same instance.
        if (holder == null) {
            holder = R4.g_2()
            holders.put(0, holder)
        }
        return holder
    }

    @JvmStatic
    fun alignUpToStep(start: Int, end: Int, step: Int): Int {
        // Returns the last value reached from start by whole steps without passing end. For start
        // 0, end 10, step 3 it gives 9. For start 10, end 0, step -3 it gives 1. If start is
        // already at or beyond end in the step's direction, end is returned unchanged.
        var result = end
        if (step > 0) {
            if (start < end) {
                var endMod = end % step
                // Kotlin's % can be negative, so each remainder is shifted into 0 until step.
                if (endMod < 0) endMod += step
                var startMod = start % step
                if (startMod < 0) startMod += step
                var difference = (endMod - startMod) % step
                if (difference < 0) difference += step
                result -= difference
            }
        } else {
            // This is only reached when step <= 0, so the check rejects exactly zero.
            if (step >= 0) {
                throw IllegalArgumentException("Step is zero.".toString())
            }
            if (start > end) {
                val positiveStep = -step
                var startMod = start % positiveStep
                if (startMod < 0) startMod += positiveStep
                var endMod = end % positiveStep
                if (endMod < 0) endMod += positiveStep
                var difference = (startMod - endMod) % positiveStep
                if (difference < 0) difference += positiveStep
                result += difference
            }
        }
        return result
    }

    @JvmStatic
    fun isButtonPressed(
        event: MotionEvent,
        button: Int
    ): Boolean {
        // A zero mask would match any button state, so it is reported as not pressed.
        if (button == 0) {
            return false
        }
        // Every bit in button must be set, not just one of them.
        return ((event.getButtonState() and button) == button)
    }

    @JvmStatic
    fun isCacheable(
        response: okhttp3.Response,
        request: okhttp3.Request
    ): Boolean {
        when (response.e) {
            // These status codes go on to the checks below without further conditions.
            200, 410, 414, 501, 203, 204, 308, 404, 405, 300, 301 -> Unit
            // 302 and 307 are kept only if an Expires header is present or one of the checked
            // response cache-control values is set.
            302, 307 -> if (response.g.a("Expires") == null &&
                response.a().c == -1 && !response.a().f &&
                !response.a().e) {
                return false
            }
            else -> return false
        }
        // When this flag on the response's cache control is set, the response is never cacheable,
        // whatever its status.
        if (response.a().b) {
            return false
        }
        // the request's cache control is parsed lazily and stored on the request
        var cacheControl = request.h as okhttp3.CacheControl?
        if (cacheControl == null) {
            cacheControl = com.bumptech.glide.g_2.D0(request.e as okhttp3.Headers)
            request.h = cacheControl
        }
        return !cacheControl.b
    }

    @JvmStatic
    fun kotlinx.coroutines.CoroutineScope.launchWithLoading(
        loading: androidx.lifecycle.MutableLiveData,
        context: kotlin.coroutines.CoroutineContext,
        start: Int,
        block: kotlin.jvm.functions.Function2
    ): kotlinx.coroutines.Job {
        val launchContext = context.x(za.a_2(M6.z_2.b))
        return M6.C_2.r(start, za.b_2(loading, block, null), this, launchContext)
    }

    @JvmStatic
    fun lerp(
        start: Float,
        stop: Float,
        amount: Float
    ): Float {
        // The result is not clamped. amount 0 gives start and 1 gives stop, and values outside
        // that range extrapolate. With start 10, stop 20 and amount 0.25 the result is 12.5.
        return (1 - amount) * start + amount * stop
    }

    // logging stub, the message is not used
    @JvmStatic
    fun logDebug(message: String) {
        if (Kifork.b()) {
            Kifork.b()
        }
    }

    // logging stub, the message is not used
    @JvmStatic
    fun logInfo(message: String) {
        if (Kifork.b()) {
            Kifork.b()
        }
    }

    @JvmStatic
    fun parseLatestChapter(
        mediaItemInfo: JSONObject,
        format: SimpleDateFormat,
        chaptersAppearance: Int
    ): LatestItem? =
        runCatching {
                val metadata = mediaItemInfo.optJSONObject("metadata")
                val latestItems = metadata?.optJSONObject("latest_items")
                // Only the first item becomes the chapter. The total item count is passed along
                // separately.
                val items = latestItems?.optJSONArray("items") ?: return@runCatching null
                val chapterItem = items.optJSONObject(0) ?: return@runCatching null
                val lastItemDateStr =
                    CommonUtils.optNonEmptyString("last_item_at", mediaItemInfo) ?: return@runCatching null
                val ageRestriction = mediaItemInfo.optJSONObject("ageRestriction")
                val media = HelperFunctions.parseMedia(mediaItemInfo)
                val chapter =
                    Chapter(
                        chapterItem.getLong("id"),
                        chapterItem.getString("volume"),
                        chapterItem.getString("number"),
                        chapterItem.getString("name"),
                        chapterItem.optInt("item_number")
                    )
                LatestItem(
                    media,
                    chapter,
                    format.parse(lastItemDateStr)?.time ?: 0L,
                    items.length(),
                    if (ageRestriction != null && ageRestriction.getInt("id") != 0) {
                        ageRestriction.getString("label")
                    } else {
                        null
                    },
                    chaptersAppearance
                )
            }
            .getOrNull()

    @JvmStatic
    @Throws(JSONException::class)
    fun parseMangaDetails(
        source: String,
        mediaItemInfo: JSONObject
    ): MangaDetails? {
        // Without a "media" object there are no details. Fields read with get* are required and
        // throw JSONException when absent.
        val media = mediaItemInfo.optJSONObject("media") ?: return null
        val versionString = CommonUtils.optNonEmptyString("version", mediaItemInfo)
        // A missing or non-numeric version counts as 0.
        val version =
            if (versionString != null) {
                versionString.toIntOrNull() ?: 0
            } else {
                0
            }
        val id = media.getLong("id")
        val name = media.getString("name")
        val rusName = media.getString("rusName")
        val engName = CommonUtils.optNonEmptyString("engName", media)?.takeIf { it.isNotEmpty() }
        // An empty otherNames array becomes null. Every element must be a String, or the cast
        // throws.
        val otherNames =
            media.optJSONArray("otherNames")?.let { array ->
                if (array.length() <= 0) {
                    null
                } else {
                    val names = ArrayList<String>()
                    for (i in 0 until array.length()) {
                        names.add(array.get(i) as String)
                    }
                    names
                }
            }?.toTypedArray()
        val slug = media.getString("slug")
        val slugUrl = media.getString("slugUrl")
        val imageUrl = media.getString("imageUrl")
        val model = media.getString("model")
        val sourceId = media.getString("sourceId")
        val backgroundUrl = CommonUtils.optNonEmptyString("backgroundUrl", media)?.takeIf { it.isNotEmpty() }
        val ageRestriction =
            media.optJSONObject("ageRestriction")?.let { IndependentFilter(it, version) }
        val type =
            media.optJSONObject("type")?.let { IndependentFilter(it, version) }
        val summary = CommonUtils.optNonEmptyString("summary", media)?.takeIf { it.isNotEmpty() }
        val closeView = media.getInt("closeView")
        val closeComments = media.getInt("closeComments")
        val releaseDate = CommonUtils.optNonEmptyString("releaseDate", media)?.takeIf { it.isNotEmpty() }
        val views = CommonUtils.optNonEmptyString("views", media)?.takeIf { it.isNotEmpty() }
        val rating =
            media.optJSONObject("rating")?.let { CommonUtils.parseRating(it, version) }
        // Unlike otherNames, an empty genres or tags array becomes an empty array. Only a missing
        // key gives null.
        val genres =
            media.optJSONArray("genres")?.let { array ->
                if (array.length() <= 0) {
                    emptyList()
                } else {
                    List(array.length()) { IndependentFilter(array.getJSONObject(it), version) }
                }
            }?.toTypedArray()
        val tags =
            media.optJSONArray("tags")?.let { array ->
                if (array.length() <= 0) {
                    emptyList()
                } else {
                    List(array.length()) { IndependentFilter(array.getJSONObject(it), version) }
                }
            }?.toTypedArray()
        // Authors and artists are read only from version 1 on. Below that they stay null even when
        // present.
        val authors =
            if (version < 1) {
                null
            } else {
                media.optJSONArray("authors")?.let { array ->
                    if (array.length() <= 0) {
                        emptyList()
                    } else {
                        List(array.length()) { Person(array.getJSONObject(it)) }
                    }
                }
            }
        val artists =
            if (version < 1) {
                null
            } else {
                media.optJSONArray("artists")?.let { array ->
                    if (array.length() <= 0) {
                        emptyList()
                    } else {
                        List(array.length()) { Person(array.getJSONObject(it)) }
                    }
                }
            }
        val teams =
            media.optJSONArray("teams")?.let { array ->
                if (array.length() <= 0) {
                    emptyList()
                } else {
                    List(array.length()) { Team(array.getJSONObject(it), version) }
                }
            }?.toSet()
        val uploadedCount = media.getInt("uploadedCount")
        val status =
            media.optJSONObject("status")?.let { IndependentFilter(it, version) }
        val scanlateStatus =
            media.optJSONObject("scanlateStatus")?.let { IndependentFilter(it, version) }
        // An empty format array becomes null, the same as a missing one.
        val formats =
            media.optJSONArray("format")?.let { array ->
                if (array.length() <= 0) {
                    emptyList()
                } else {
                    List(array.length()) { IndependentFilter(array.getJSONObject(it), version) }
                }
            }?.takeIf { it.isNotEmpty() }
        val bookmark =
            media.optJSONObject("bookmark")?.let {
                Bookmark(it.getLong("id"), it.getInt("status"))
            }
        val latestChapter =
            media.optJSONObject("chapter")?.let {
                Chapter(version, source, it)
            }
        return MangaDetails(
            id,
            name,
            rusName,
            engName,
            otherNames,
            slug,
            slugUrl,
            imageUrl,
            model,
            sourceId,
            backgroundUrl,
            ageRestriction,
            type,
            summary,
            closeView,
            closeComments,
            releaseDate,
            views,
            rating,
            genres,
            tags,
            authors,
            artists,
            teams = teams,
            uploadedCount = uploadedCount,
            status = status,
            scanlateStatus = scanlateStatus,
            format = formats,
            bookmark = bookmark,
            latestChapter = latestChapter,
            version = version
        )
    }

    @JvmStatic
    fun unregisterAll(
        transitionSet: I0.x_2,
        transitions: ArrayList<I0.r_2>
    ) {
        for (transition in transitions) {
            transitionSet.O(transition)
        }
    }

}
}
