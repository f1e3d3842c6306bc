/*
 * Dispatches on the SwitchLambda's kind, casts its source to the one type that kind expects and
 * returns what that kind builds: a list adapter assembled from delegates, a preference value, a
 * certificate list, a calendar, a signature-check result or Unit. Every branch returns directly
 * except kind 11, which reports through flag. A source of another type than the one its kind
 * expects fails at the cast with a ClassCastException. The function keeps no state of its own;
 * kinds 2 and 4 change state held by their sources.
 */
package app.chapter.ui

import a7.b0_2
import android.content.pm.PackageManager
import android.os.Build
import app.comments4.MangaDetailViewModel
import java.io.File
import java.util.ArrayList
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel
import ru.zenvavo.ui.widgets.NonScrollingTextView

// Moved out of SwitchLambda.kt: kinds 1, 2, 4-12, 18, 19, 22-24 and the else branch (25), whose source types
// are not in the build and which no compiled code constructs (kind 21, UserAgentInterceptor's session
// lookup, and kind 3, the zoomable list of a ScalingFrameLayout, are back in SwitchLambda); kind 11, the signing check, has no caller yet.
// Each goes back into SwitchLambda.invoke when its type comes in; this file stays out of the build.
internal fun SwitchLambda.invokePending(): Any? {
        // Only kind 11 assigns flag, so its false start is that kind's answer whenever no check
        // runs or the verify block is skipped.
        var flag = false
        when (kind) {
            1 -> { val h = source as Y6.h; return b0_2.e(h, h.k) }
            // The first call only bumps count; from the second call on, both running animators are
            // cancelled before new ones replace them, so two never drive the same frame, and a
            // null frame leaves its animator null.
            2 -> { val overlay = source as app.reader.zoom.GuideOverlay; if (++overlay.count > 1) { overlay.animatorB?.cancel(); overlay.animatorC?.cancel(); val firstFrame = overlay.firstFrame; overlay.animatorB = firstFrame?.let { android.support.v4.media.session.a_2.d(it, 0.08F, 0.0F, -1, 1500L) }; val secondFrame = overlay.secondFrame; overlay.animatorC = secondFrame?.let { android.support.v4.media.session.a_2.d(it, 0.08F, 0.0F, -1, 1500L) } }; return Unit }
            // The check and the add happen under the shared lock Z.H_2.k, so two callers can't
            // both pass the contains test for the same absolute path; a second registration of one
            // path throws instead of returning the file.
            4 -> { val holder = source as Z.H_2; val file = holder.a.invoke() as File; val absolutePath = file.absolutePath; synchronized(Z.H_2.k) { val active = Z.H_2.j; if (active.contains(absolutePath)) throw IllegalStateException("There are multiple DataStores active for the same file: " + file + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."); active.add(absolutePath) }; return file }
            5 -> return (source as a5.a_2).v
            // The adapter gets diff callback kind 14 and three delegates in this order: the
            // download adapter over the fragment's pendingItems, then two binding delegates.
            6 -> { val fragment = source as app.archive.ui.ArchiveOptionsFragment; val activity = fragment.c1(); val value = fragment.pendingItems.value as ArrayList<*>; val diffCallback = app.adapter.MultiTypeDiffCallback(14); val downloadAdapter = app.download.ui.DownloadAdapter(activity, fragment, value); val arr = arrayOf(downloadAdapter, delegates.BindingAdapterDelegate(archive.e_2.f_2, archive.c_2(3, 0), archive.g_2(fragment, 0), archive.d_2.f), delegates.BindingAdapterDelegate(archive.e_2.g, archive.c_2(3, 1), archive.d_2.h, archive.d_2.g)); return archive.ArchiveOptionsAdapter(diffCallback, arr) }
            // Ten binding delegates; the first six take a click callback from results.e_2 with the
            // fragment and indexes 3, 2, 4, 1, 0, 5, and the last four take fixed results.c_2
            // pairs instead.
            7 -> { val callback = source as app.ui.search.SearchFragment; val diffCallback = app.adapter.MultiTypeDiffCallback(17); val arr = arrayOf(delegates.BindingAdapterDelegate(results.d_2.l, results.b_2(3, 6), results.e_2(callback, 3), results.c_2.o), delegates.BindingAdapterDelegate(results.d_2.k, results.b_2(3, 5), results.e_2(callback, 2), results.c_2.n), delegates.BindingAdapterDelegate(results.d_2.m, results.b_2(3, 7), results.e_2(callback, 4), results.c_2.p), delegates.BindingAdapterDelegate(results.d_2.j, results.b_2(3, 4), results.e_2(callback, 1), results.c_2.m), delegates.BindingAdapterDelegate(results.d_2.h, results.b_2(3, 2), results.e_2(callback, 0), results.c_2.j), delegates.BindingAdapterDelegate(results.d_2.n, results.b_2(3, 8), results.e_2(callback, 5), results.c_2.q), delegates.BindingAdapterDelegate(results.d_2.i, results.b_2(3, 3), results.c_2.l, results.c_2.k), delegates.BindingAdapterDelegate(results.d_2.o, results.b_2(3, 9), results.c_2.s, results.c_2.r), delegates.BindingAdapterDelegate(results.d_2.f_2, results.b_2(3, 0), results.c_2.g, results.c_2.f), delegates.BindingAdapterDelegate(results.d_2.g, results.b_2(3, 1), results.c_2.i, results.c_2.h)); return results.SearchResultsAdapter(diffCallback, arr) }
            // A missing hidden_sources set gives an empty ArrayList instead of null.
            8 -> { val set = Y0.k_2.E((source as app.profile.SourcesFragment).flowPreferences.preferenceStore, "hidden_sources").get() as Set<*>?; return if (set != null) p6.i_2.T0(set) else ArrayList<Any?>() }
            9 -> { val activity = (source as app.ui.events.ContentSettingsFragment).requireHostActivity(); val diffCallback = app.adapter.MultiTypeDiffCallback(20); val arr = arrayOf(delegates.BindingAdapterDelegate(content.d_2.f_2, content.b_2(3, 0), sources.j_2(3, activity), content.c_2.f), delegates.BindingAdapterDelegate(content.d_2.g, content.b_2(3, 1), content.c_2.h, content.c_2.g), delegates.BindingAdapterDelegate(content.d_2.h, content.b_2(3, 2), content.c_2.j, content.c_2.i), delegates.BindingAdapterDelegate(content.d_2.i, content.b_2(3, 3), content.c_2.l, content.c_2.k)); return content.ContentSettingsAdapter(diffCallback, arr) }
            // e!! throws when there is no handshake, and each certificate is cast to
            // X509Certificate, so a certificate of another type throws a ClassCastException.
            10 -> { val handshake = (source as i7.k_2).e!!; val iterable = handshake.a() as Iterable<*>; val list = java.util.ArrayList<java.security.cert.X509Certificate>(p6.k_2.g0(iterable, 10)); for (certificate in iterable as Iterable<java.security.cert.Certificate>) { list.add(certificate as java.security.cert.X509Certificate) }; return list }
            // Checks that the installed package is signed with the expected certificate
            11 -> { val sdk = Build.VERSION.SDK_INT; val checker = source as security.AppChecker; if (sdk >= 28) { val hexList = ArrayList<String>(32); var start = 0; while (start >= 0) { var stop = 64; if (start >= 64) break; val end = start + 2; if (end in 0..64) stop = end; val sequence = "f48b2dff6b438d625dc421ee9163c7b804a2d1dfdc8785665fd3e7d647252aa5".subSequence(start, stop); hexList.add(sequence.toString()); start = end }; val byteList = ArrayList<Byte>(p6.k_2.g0(hexList, 10)); for (hex in hexList) { byteList.add(Integer.parseInt(hex, 16).toByte()) }; val bs = ByteArray(byteList.size); val iterator = byteList.iterator(); var index = 0; while (iterator.hasNext()) { bs[index] = iterator.next(); index++ }; val map: Map<ByteArray, Int> = p6.v_2.g1(o6.g_2(bs, 1)); val appContext = checker.context; val signatureBytes = (t2.a_2.W(appContext.packageManager, appContext.packageName)[0] as android.content.pm.Signature).toByteArray(); val encodedHash = android.util.Base64.encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(signatureBytes), 2); if (encodedHash == "9Ist/2tDjWJdxCHukWPHuASi0d/ch4VmX9Pn1kclKqU=") { val context = checker.context; val packageManager: PackageManager = context.packageManager; val packageName = context.packageName; if (!map.isEmpty()) { val set = map.keys; for (cert in set) { if (cert == null) throw IllegalArgumentException("Cert byte array cannot be null when verifying " + packageName); val type = map[cert] ?: throw IllegalArgumentException("Type must be specified for cert when verifying " + packageName); if (type != 0 && type != 1) throw IllegalArgumentException("Unsupported certificate type " + type + " when verifying " + packageName) }; val signatures = t2.a_2.W(packageManager, packageName); flag = run verify@{
                // From API 28, each cert in the map goes through G.a_2.e; the first rejection
                // returns false, and true comes only when all pass.
                if (Build.VERSION.SDK_INT >= 28) { val certIterator = set.iterator(); while (certIterator.hasNext()) { val cert = certIterator.next(); if (!G.a_2.e(packageManager, packageName, cert, map[cert])) return@verify false }; return@verify true }
                // No signatures, or more expected certs than signatures, fails at once.
                if (signatures.size == 0 || map.size > signatures.size) return@verify false
                // Digests are computed only when some cert has type 1, one SHA256 digest per
                // signature position; a device without the algorithm turns the exception into a
                // RuntimeException.
                val digests: Array<ByteArray?>? = if (map.containsValue(1)) Array(signatures.size) { position -> val signatureData = (signatures[position] as android.content.pm.Signature).toByteArray(); try { java.security.MessageDigest.getInstance("SHA256").digest(signatureData) } catch (e: java.security.NoSuchAlgorithmException) { throw RuntimeException("Device doesn't support SHA256 cert checking", e) } } else null
                // The set's first cert decides the result; type 1 compares its bytes by content,
                // through Arrays.equals, against each signature digest.
                val certIterator = set.iterator(); if (!certIterator.hasNext()) return@verify false; val firstCert = certIterator.next(); val type = map[firstCert]; if (type != 0) { if (type != 1) throw IllegalArgumentException("Unsupported certificate type $type"); for (i in digests!!.indices) { if (java.util.Arrays.equals(firstCert, digests[i])) return@verify true }; return@verify false }
                // Type 0 wraps the cert bytes in a Signature and looks for an equal one among the
                // package's signatures; below API 28 the else branch sets flag from the Base64
                // (flag 2, NO_WRAP) SHA-256 comparison of the first signature alone.
                signatures.contains(android.content.pm.Signature(firstCert)) } } } } else { val appContext = checker.context; val signatureBytes = (t2.a_2.W(appContext.packageManager, appContext.packageName)[0] as android.content.pm.Signature).toByteArray(); val encodedHash = android.util.Base64.encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(signatureBytes), 2); flag = encodedHash == "9Ist/2tDjWJdxCHukWPHuASi0d/ch4VmX9Pn1kclKqU=" }; return flag }
            12 -> return j4.n_2(source as Z.i_2)
            18 -> return text.TextViewDelegate(source as NonScrollingTextView)
            // Calendar.getInstance builds the calendar in the zone r5.b_2.f_2, then its time is
            // set to the source's b, read as epoch milliseconds.
            19 -> { val instance = java.util.Calendar.getInstance(r5.b_2.f_2); instance.timeInMillis = (source as r5.b_2).b; return instance }
            // Any failure to reach the session manager becomes null rather than an exception.
            // -1 means no theme, whether the arguments or the key are missing.
            22 -> { val bundle = (source as app.signin.SignInDialogFragment).g; return bundle?.getInt("themeId", -1) ?: -1 }
            // The key comes from the activity, and an unset key reads as 2.
            23 -> { val activity = source as ui.base.BaseActivity; val preferences: android.content.SharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity); val key = activity.preferenceKey(); return preferences.getInt(key, 2) }
            24 -> return (source as J1.g_2).l()
            else -> return (source as app.favourite.PersonListFragment).createAdapter()
        }
}
