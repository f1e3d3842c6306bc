// Moved out of AppUtils.kt: DivKit and other merged library code that no compiled code calls; its short-named classes aren't here, so this file stays out of the build.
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
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.io.IOException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import android.view.View
import android.widget.TextView

/**
 * Chooses by the receiver's runtime type, and both branches are built from the receiver's d. Any
 * receiver that is neither Y4.v_2 nor Y4.w_2 throws B2.b_2().
 */
fun AppUtils.createTransitionHelper(): Y0.e_2 {
    return if (this is Y4.v_2) x5.e_2(this.d) else if (this is Y4.w_2) x5.f(this.d) else throw B2.b_2()
}

/**
 * For F5.d_2 this returns the same d * 2 as getMaxExtent, so both extents are equal. For F5.e_2
 * the two extents come from separate fields, d and e. Any other receiver throws.
 */
fun AppUtils.getMinExtent(): Float {
    return if (this is F5.e_2) this.d else if (this is F5.d_2) this.d * 2f else throw B2.b_2()
}

fun AppUtils.getMaxExtent(): Float {
    return if (this is F5.e_2) this.e else if (this is F5.d_2) (this.d * 2f) else throw B2.b_2()
}

/**
 * Reads through I0.D_2.a while alphaApiSupported is true. The first NoSuchMethodError clears that
 * flag, which setTransitionAlpha shares, so afterwards both functions read and write view.alpha
 * directly.
 */
fun AppUtils.getTransitionAlpha(view: View): Float {
    if (alphaApiSupported) {
        try {
            return I0.D_2.a(view)
        } catch (e: NoSuchMethodError) {
            alphaApiSupported = false
        }
    }
    return view.alpha
}

/**
 * The early return keeps view.alpha from also being written after I0.D_2.b succeeds. Once the flag
 * is cleared here or in getTransitionAlpha, every later call writes view.alpha directly.
 */
fun AppUtils.setTransitionAlpha(view: View, alpha: Float) {
    if (alphaApiSupported) {
        try {
            I0.D_2.b(view, alpha)
            return
        } catch (e: NoSuchMethodError) {
            alphaApiSupported = false
        }
    }
    view.alpha = alpha
}

/**
 * Each size resolves in this order: the value in m or l, used as is; then the per-axis dimension
 * resource in q or p; then the shared resource in r. If all three are null, the size stays null.
 * On each side, a ready drawable in e, f, g or h wins over the resource id in a, b, c or d. Every
 * present drawable is resized to the same width and height and given the same tint.
 */
fun TextView.applyDrawable(vectorTextViewParams: w4.a_2) {
    val sizeRes = vectorTextViewParams.r
    val height = vectorTextViewParams.m
        ?: vectorTextViewParams.q?.let { context.resources.getDimensionPixelSize(it) }
        ?: sizeRes?.let { context.resources.getDimensionPixelSize(it) }
    val width = vectorTextViewParams.l
        ?: vectorTextViewParams.p?.let { context.resources.getDimensionPixelSize(it) }
        ?: sizeRes?.let { context.resources.getDimensionPixelSize(it) }
    val tint = vectorTextViewParams.o
    val startSource = vectorTextViewParams.e
        ?: vectorTextViewParams.a?.let { app.util4.ViewUtils.loadDrawable(context, it) }
    val start = startSource?.let { source ->
        HelperFunctions.resizeDrawable(source, context, width, height)
            .also { HelperFunctions.tintDrawable(it, tint) }
    }
    val endSource = vectorTextViewParams.f
        ?: vectorTextViewParams.b?.let { app.util4.ViewUtils.loadDrawable(context, it) }
    val end = endSource?.let { source ->
        HelperFunctions.resizeDrawable(source, context, width, height)
            .also { HelperFunctions.tintDrawable(it, tint) }
    }
    val bottomSource = vectorTextViewParams.g
        ?: vectorTextViewParams.c?.let { app.util4.ViewUtils.loadDrawable(context, it) }
    val bottom = bottomSource?.let { source ->
        HelperFunctions.resizeDrawable(source, context, width, height)
            .also { HelperFunctions.tintDrawable(it, tint) }
    }
    val topSource = vectorTextViewParams.h
        ?: vectorTextViewParams.d?.let { app.util4.ViewUtils.loadDrawable(context, it) }
    val top = topSource?.let { source ->
        HelperFunctions.resizeDrawable(source, context, width, height)
            .also { HelperFunctions.tintDrawable(it, tint) }
    }
    // right-to-left layouts swap the start and end drawables
    if (vectorTextViewParams.i) {
        // With i set, the start drawable lands on the right and the end drawable on the left.
        setCompoundDrawablesWithIntrinsicBounds(end, top, start, bottom)
    } else {
        setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
    }
    // A value in k is used as is and beats the dimension resource in n. When both are null, the
    // view's current padding is left unchanged.
    val padding = vectorTextViewParams.k
    if (padding != null) {
        compoundDrawablePadding = padding
    } else {
        vectorTextViewParams.n?.let {
            compoundDrawablePadding = context.resources.getDimensionPixelSize(it)
        }
    }
    // Assigned even when j is null, so a null j clears any earlier description.
    contentDescription = vectorTextViewParams.j
}

/**
 * Enqueues the call with a V6.b_2 built around the continuation, and the coroutine stays suspended
 * until that continuation is resumed.
 */
suspend fun AppUtils.Companion.await(call: okhttp3.Call): okhttp3.Response =
    suspendCancellableCoroutine { continuation ->
        call.enqueue(V6.b_2(continuation))
        // Cancelling the waiting coroutine also cancels the HTTP call, so the call does not keep
        // running after nobody waits for it.
        continuation.invokeOnCancellation { call.cancel() }
    }

/**
 * First asks the target unit how many of its units one source unit makes. If that count is
 * positive, the value is multiplied by it. If it is 0, the code divides by the reverse count
 * instead; for example, with a reverse count of 1000, a value of 1500 gives 1.5.
 */
fun AppUtils.Companion.convertDurationUnit(value: Double, sourceUnit: L6.c_2, targetUnit: L6.c_2): Double {
    val targetPerSource = targetUnit.b.convert(1L, sourceUnit.b)
    if (targetPerSource > 0L) {
        return value * targetPerSource
    }
    return value / sourceUnit.b.convert(1L, targetUnit.b)
}

/**
 * Hands the whole conversion to the target unit's convert, so any rounding that convert does is
 * kept. The Double overload instead chooses between multiplying and dividing.
 */
fun AppUtils.Companion.convertDurationUnit(value: Long, sourceUnit: L6.c_2, targetUnit: L6.c_2): Long {
    return targetUnit.b.convert(value, sourceUnit.b)
}

/**
 * Reads each property from json by its key, one after another, and builds a z5_2 from the results.
 * Optional keys may come back null. The reads followed by ?: fall back to a z5_2 default instead.
 */
fun AppUtils.Companion.parseSelect(env: M5.c_2, json: JSONObject): z5_2 {
    val logger = Y3.d_2.i(env, "env", json, "json")
    val accessibility = y5.c_2.h(json, "accessibility", L.l, logger, env) as L?
    val alignmentHorizontal =
        y5.c_2.j(json, "alignment_horizontal", I_2.m, y5.c_2.a, logger, null, z5_2.X)
    val alignmentVertical =
        y5.c_2.j(json, "alignment_vertical", I_2.n, y5.c_2.a, logger, null, z5_2.Y)
    // When alpha is missing or not accepted, z5_2.N is used. Font size, unit, weight, colors,
    // letter spacing and visibility fall back the same way, each to its own default.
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
    // The height falls back to z5_2.R and the width to z5_2.W when no size object is read.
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
    // This result is cast to a non-null String, so a null here throws. Every other key in this
    // function may be absent.
    val valueVariable = y5.c_2.b(json, "value_variable", y5.c_2.c) as String
    val variables = y5.c_2.k(json, "variables", E7_2.k, logger, env)
    val visibility =
        y5.c_2.j(json, "visibility", v7_2.G, y5.c_2.a, logger, z5_2.V, z5_2.b0) ?: z5_2.V
    val visibilityAction = y5.c_2.h(json, "visibility_action", E8_2.s, logger, env) as E8_2?
    val visibilityActions = y5.c_2.k(json, "visibility_actions", E8_2.s, logger, env)
    val width = y5.c_2.h(json, "width", F3_2.I, logger, env) as Y5_2? ?: z5_2.W
    // The arguments are passed by position, so their order must match the parameters of z5_2.
    // Swapping two values of the same type would compile without any error.
    return z5_2(
        accessibility, alignmentHorizontal, alignmentVertical, alpha, background, border,
        columnSpan, disappearActions, extensions, focus, fontFamily, fontSize, fontSizeUnit,
        fontWeight, height, hintColor, hintText, id, letterSpacing, lineHeight, margins,
        options, paddings, rowSpan, selectedActions, textColor, tooltips, transform,
        transitionChange, transitionIn, transitionOut, transitionTriggers, valueVariable,
        variables, visibility, visibilityAction, visibilityActions, width
    )
}

/**
 * Builds an okhttp3 Handshake from the session. A null cipher suite or protocol throws
 * IllegalStateException. The two all-null cipher-suite names and the protocol "NONE" throw
 * IOException instead.
 */
@Throws(IOException::class)
fun AppUtils.Companion.parseHandshake(sslSocketSession: SSLSession): okhttp3.Handshake {
    val cipherSuiteString = sslSocketSession.getCipherSuite()
        ?: throw IllegalStateException("cipherSuite == null")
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
    // A peer that is not verified yields an empty certificate list rather than a failure, and so
    // does a null certificate array.
    val peerCertificates =
        try {
            sslSocketSession.getPeerCertificates()?.let { f7.a_2.l(*it) } ?: emptyList()
        } catch (ignored: SSLPeerUnverifiedException) {
            emptyList()
        }
    // A session with no local certificates gives an empty list.
    val localCertificates =
        sslSocketSession.getLocalCertificates()?.let { f7.a_2.l(*it) }
            ?: emptyList()
    return okhttp3.Handshake.get(tlsVersion, cipherSuite, peerCertificates, localCertificates)
}

/**
 * A view that is itself a w5.c_2 is its own holder. Any other view keeps one holder at index 0 of
 * a SparseArrayCompat stored under a fixed tag key. Both the array and the holder are created on
 * first use, and later calls return that same holder.
 */
fun View.obtainTagHolder(): w5.c_2 {
    if (this is w5.c_2) {
        return this
    }
    // The as? cast treats a tag of any other type as absent, and the next step replaces it with a
    // new array.
    @Suppress("UNCHECKED_CAST")
    var holders = getTag(2131362176) as? androidx.collection.SparseArrayCompat<Any?>
    if (holders == null) {
        holders = androidx.collection.SparseArrayCompat()
        setTag(2131362176, holders)
    }
    var holder = holders.get(0, null) as? w5.c_2
    if (holder == null) {
        holder = R4.g_2()
        holders.put(0, holder)
    }
    return holder
}

/**
 * Only the listed status codes pass to the next checks. A 302 or 307 passes only when the response
 * has an Expires header, or response.a() has c other than -1, or f or e is set. Every other code
 * returns false. For example, a 200 whose response.a().b and request cache-control b are both
 * false returns true.
 */
fun AppUtils.Companion.isCacheable(
    response: okhttp3.Response,
    request: okhttp3.Request
): Boolean {
    when (response.e) {
        200, 410, 414, 501, 203, 204, 308, 404, 405, 300, 301 -> Unit
        302, 307 -> if (response.g.a("Expires") == null &&
            response.a().c == -1 && !response.a().f &&
            !response.a().e) {
            return false
        }
        else -> return false
    }
    // A set b in response.a() rules the response out, whatever its status code was.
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

/**
 * Adds za.a_2(M6.z_2.b) to the given context, wraps block with loading in za.b_2, and starts it in
 * this scope using the given start value.
 */
fun kotlinx.coroutines.CoroutineScope.launchWithLoading(
    loading: androidx.lifecycle.MutableLiveData,
    context: kotlin.coroutines.CoroutineContext,
    start: Int,
    block: kotlin.jvm.functions.Function2
): kotlinx.coroutines.Job {
    val launchContext = context.x(za.a_2(M6.z_2.b))
    return M6.C_2.r(start, za.b_2(loading, block, null), this, launchContext)
}

/**
 * Calls O on the set for each transition in list order. An empty list does nothing.
 */
fun AppUtils.Companion.unregisterAll(
    transitionSet: I0.x_2,
    transitions: ArrayList<I0.r_2>
) {
    for (transition in transitions) {
        transitionSet.O(transition)
    }
}
