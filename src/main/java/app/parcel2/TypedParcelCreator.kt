/*
 * Rebuilds objects from a Parcel for one of twenty-nine numbered types, and any other number falls
 * through to a zzk builder. The number is fixed per creator instance, so each type it serves needs
 * its own TypedParcelCreator. Most branches share one pattern:
 * FragmentExtensions.validateObjectHeader yields the end offset of the object, a loop reads one
 * header int per field and routes on its low 16 bits, and ensureAtEnd receives the same offset
 * after the loop. Branches 2, 3, 7, 8, 19 and 28 instead read a fixed sequence straight off the
 * Parcel, and newArray mirrors the same numbering, so both methods must change together.
 */
package app.parcel2

import extensions.FragmentExtensions

import android.accounts.Account
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.database.CursorWindow
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.util.SparseBooleanArray
import android.util.SparseIntArray

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

import com.google.android.gms.appset.zzc
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.data.BitmapTeleporter
import com.google.android.gms.common.data.DataHolder
import com.google.android.gms.common.images.WebImage
import com.google.android.gms.common.internal.BinderWrapper
import com.google.android.gms.common.internal.ClientIdentity
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration
import com.google.android.gms.common.internal.MethodInvocation
import com.google.android.gms.common.internal.RootTelemetryConfiguration
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.internal.zat
import com.google.android.gms.common.internal.zav
import com.google.android.gms.common.internal.zax
import com.google.android.gms.common.internal.zzak
import com.google.android.gms.common.internal.zzk
import com.google.android.gms.common.zzo
import com.google.android.gms.common.zzq
import com.google.android.gms.common.zzs
import com.google.android.material.internal.ParcelableSparseBooleanArray
import com.google.android.material.internal.ParcelableSparseIntArray
import com.google.firebase.messaging.RemoteMessage

import ru.zenvavo.client.source.SourceType

/** Parcelable creator that builds one of several parcelable types, selected by [type]. */
class TypedParcelCreator(val type: Int) : Parcelable.Creator<Any> {

    /**
     * Chooses the branch from type, never from anything inside the Parcel, so the caller must hand
     * each creator data written in that branch's layout. In the header-based branches fields may
     * arrive in any order, a missing field leaves the local at the default given in its
     * declaration, and a field id seen twice keeps the last value read. Example: a type 0 stream
     * holding field 2 and then field 1 still yields zzc(id, scope), while one holding only field 1
     * gives scope 0.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        return when (type) {
            0 -> {
                // complete is an absolute data position: the loop below stops once the read cursor
                // reaches it, so every field reader must leave the cursor just past its own field.
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var id: String? = null
                var scope = 0
                while (parcel.dataPosition() < complete) {
                    // Each field begins with one header int; toChar keeps only its least
                    // significant 16 bits as the field id, while the full int is passed on
                    // unchanged to the reader.
                    val readInt = parcel.readInt()
                    // Ids with no case go to skipUnknownField, which has to move the cursor past
                    // that field's payload, or the next header would be read from inside it.
                    when (readInt.toChar()) {
                        '\u0001' -> id = FragmentExtensions.createString(parcel, readInt)
                        '\u0002' -> scope = FragmentExtensions.readInt(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                // Runs only after the loop has consumed every field up to complete, so any check
                // it makes sees the final cursor position.
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Field 1 becomes the first argument and field 2 the second; with neither present
                // the result is zzc(null, 0).
                zzc(id, scope)
            }
            1 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var height = 0
                var url: Uri? = null
                var width = 0
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> url = FragmentExtensions.createParcelable(parcel, readInt, Uri.CREATOR)
                        '\u0003' -> width = FragmentExtensions.readInt(parcel, readInt)
                        '\u0004' -> height = FragmentExtensions.readInt(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Constructor arguments follow wire ids 1 to 4 in order even though the locals are
                // declared in another order; absent ints stay 0 and an absent Uri stays null.
                WebImage(version, url, width, height)
            }
            2 -> {
                // Reads a count, then a full int array and a full boolean array, with no object
                // header or end offset around them, so the writer must use exactly this order.
                val size = parcel.readInt()
                val array: SparseBooleanArray = ParcelableSparseBooleanArray(size)
                // Both arrays are sized from the count before reading; Parcel.readIntArray and
                // readBooleanArray throw when the length stored in the Parcel differs from the
                // array's length, so the count and both stored arrays must agree. A negative count
                // fails here with NegativeArraySizeException.
                val keys = IntArray(size)
                val values = BooleanArray(size)
                parcel.readIntArray(keys)
                parcel.readBooleanArray(values)
                // Pairs keys and values by index: count 2, keys [3, 7] and values [true, false]
                // give {3=true, 7=false}. A repeated key keeps the later value because put
                // replaces it, and a count of 0 yields an empty array.
                for (index in 0 until size) {
                    array.put(keys[index], values[index])
                }
                array
            }
            3 -> {
                // Same layout as branch 2 with an int array of values in place of booleans, so the
                // same length agreement, negative-count failure and repeated-key rule apply.
                val size = parcel.readInt()
                val array: SparseIntArray = ParcelableSparseIntArray(size)
                val keys = IntArray(size)
                val values = IntArray(size)
                parcel.readIntArray(keys)
                parcel.readIntArray(values)
                for (index in 0 until size) {
                    array.put(keys[index], values[index])
                }
                array
            }
            4 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var id: String? = null
                var tokenId: String? = null
                var email: String? = null
                var displayName: String? = null
                var photoUrl: Uri? = null
                var serverAuthCode: String? = null
                // Field 8 is read with readLong, unlike the int and string fields around it, and
                // stays 0 when absent.
                var expiry: Long = 0
                var obfuscatedId: String? = null
                var scopes: ArrayList<Scope>? = null
                var idToken: String? = null
                var expirationTime: String? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> id = FragmentExtensions.createString(parcel, readInt)
                        '\u0003' -> tokenId = FragmentExtensions.createString(parcel, readInt)
                        '\u0004' -> email = FragmentExtensions.createString(parcel, readInt)
                        '\u0005' -> displayName = FragmentExtensions.createString(parcel, readInt)
                        '\u0006' -> photoUrl = FragmentExtensions.createParcelable(parcel, readInt, Uri.CREATOR)
                        '\u0007' -> serverAuthCode = FragmentExtensions.createString(parcel, readInt)
                        '\b' -> expiry = FragmentExtensions.readLong(parcel, readInt)
                        '\t' -> obfuscatedId = FragmentExtensions.createString(parcel, readInt)
                        '\n' -> scopes = FragmentExtensions.createTypedList(parcel, readInt, Scope.CREATOR)
                        '\u000b' -> idToken = FragmentExtensions.createString(parcel, readInt)
                        '\u000c' -> expirationTime = FragmentExtensions.createString(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Constructor arguments follow wire ids 1 through 12 in order; field 10 supplies
                // the scope list, which stays null when absent rather than becoming empty.
                GoogleSignInAccount(version, id, tokenId, email, displayName, photoUrl, serverAuthCode, expiry, obfuscatedId, scopes, idToken, expirationTime)
            }
            5 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var scopes: ArrayList<Scope>? = null
                var account: Account? = null
                var forceCodeForRefreshToken = false
                var serverAuthCode = false
                var forceIdToken = false
                var serverClientId: String? = null
                var hostedDomain: String? = null
                // Extensions arrive as a list here but are handed to the constructor as a map
                // built after the loop.
                var extensions: List<GoogleSignInOptionsExtensionParcelable>? = null
                var logSessionId: String? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> scopes = FragmentExtensions.createTypedList(parcel, readInt, Scope.CREATOR)
                        '\u0003' -> account = FragmentExtensions.createParcelable(parcel, readInt, Account.CREATOR)
                        '\u0004' -> forceCodeForRefreshToken = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0005' -> serverAuthCode = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0006' -> forceIdToken = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0007' -> serverClientId = FragmentExtensions.createString(parcel, readInt)
                        '\b' -> hostedDomain = FragmentExtensions.createString(parcel, readInt)
                        '\t' -> extensions = FragmentExtensions.createTypedList(parcel, readInt, GoogleSignInOptionsExtensionParcelable.CREATOR)
                        '\n' -> logSessionId = FragmentExtensions.createString(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)

                val creator: Any = GoogleSignInOptions.CREATOR
                // Keys each extension by its c value; two extensions with the same c keep only the
                // later one, and a missing list gives an empty map, not null.
                val extensionMap = HashMap<Int, GoogleSignInOptionsExtensionParcelable>()
                if (extensions != null) {
                    for (extension in extensions) {
                        extensionMap[extension.c] = extension
                    }
                }
                // Argument order matches wire ids 1 to 10, except that field 9 is replaced by the
                // map built above.
                GoogleSignInOptions(version, scopes, account, forceCodeForRefreshToken, serverAuthCode, forceIdToken, serverClientId, hostedDomain, extensionMap, logSessionId)
            }
            6 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var bundle: Bundle? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    // Only field 2 is read; field 1 and every other id are skipped, and a stream
                    // with no field 2 builds the message from a null bundle.
                    when (readInt.toChar()) {
                        '\u0002' -> bundle = FragmentExtensions.createBundle(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                RemoteMessage(bundle)
            }
            7 -> {
                // Layout is resultCode, then a presence int, then the Intent only when that int is
                // nonzero; nothing delimits these values, so the order must match the writer
                // exactly.
                val resultCode = parcel.readInt()
                // A presence value of 0 gives null data and reads nothing further; any other value
                // makes Intent.CREATOR consume the Intent that follows.
                val data =
                    if (parcel.readInt() == 0) null
                    else Intent.CREATOR.createFromParcel(parcel)
                // ActivityResult takes data first even though resultCode was read first.
                ActivityResult(data, resultCode)
            }
            // Reads four values in fixed order with no object header; intentSender must be present
            // because !! throws NullPointerException when readParcelable returns null, while
            // fillInIntent may be null. flagsMask is read before flagsValues.
            8 ->
                IntentSenderRequest(
                    parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!, // intentSender
                    parcel.readParcelable(Intent::class.java.classLoader), // fillInIntent
                    parcel.readInt(), // flagsMask
                    parcel.readInt() // flagsValues
                )
            9 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var parentVersionCode = 0
                var extension: Bundle? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> parentVersionCode = FragmentExtensions.readInt(parcel, readInt)
                        '\u0003' -> extension = FragmentExtensions.createBundle(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments follow wire ids 1 to 3; a missing bundle leaves extension null and
                // missing ints leave 0.
                GoogleSignInOptionsExtensionParcelable(version, parentVersionCode, extension)
            }
            10 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var errorCode = 0
                var resolution: PendingIntent? = null
                var errorMessage: String? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> errorCode = FragmentExtensions.readInt(parcel, readInt)
                        '\u0003' -> resolution = FragmentExtensions.createParcelable(parcel, readInt, PendingIntent.CREATOR)
                        '\u0004' -> errorMessage = FragmentExtensions.createString(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Fields 1 to 4 go to the constructor in wire order; a stream without field 3
                // yields a null PendingIntent.
                ConnectionResult(version, errorCode, resolution, errorMessage)
            }
            11 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var name: String? = null
                var oldVersion = 0
                // Starts at -1 rather than 0, so a stream without field 3 gives -1, while
                // oldVersion still defaults to 0.
                var version = -1L
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> name = FragmentExtensions.createString(parcel, readInt)
                        '\u0002' -> oldVersion = FragmentExtensions.readInt(parcel, readInt)
                        '\u0003' -> version = FragmentExtensions.readLong(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Feature receives the long from field 3 first, then field 1's name and field 2's
                // int, so the argument order differs from the wire order.
                Feature(version, name, oldVersion)
            }
            12 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var accountNeeded = false
                var gmsClientBroken = false
                var accountName: String? = null
                var signInOption: IBinder? = null
                var googleNeeded = false
                var permissionNeeded = false
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> accountName = FragmentExtensions.createString(parcel, readInt)
                        '\u0002' -> accountNeeded = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0003' -> gmsClientBroken = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0004' -> signInOption = FragmentExtensions.readIBinder(parcel, readInt)
                        '\u0005' -> googleNeeded = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0006' -> permissionNeeded = FragmentExtensions.readBoolean(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments follow wire ids 1 to 6: accountName first, then the booleans from
                // fields 2 and 3, the binder from field 4, then the booleans from fields 5 and 6;
                // the locals' declaration order does not matter.
                zzo(accountName, accountNeeded, gmsClientBroken, signInOption, googleNeeded, permissionNeeded)
            }
            13 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var isSuccessful = false
                var apiVersion = 0
                var message: String? = null
                var id = 0
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> isSuccessful = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0002' -> message = FragmentExtensions.createString(parcel, readInt)
                        '\u0003' -> id = FragmentExtensions.readInt(parcel, readInt)
                        '\u0004' -> apiVersion = FragmentExtensions.readInt(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Argument order is field 3, field 4, field 2, field 1; an object with no known
                // fields gives zzq(0, 0, null, false).
                zzq(id, apiVersion, message, isSuccessful)
            }
            14 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var connected = false
                var accountAccessor: IBinder? = null
                var sessionId: String? = null
                var lowProfile = false
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> sessionId = FragmentExtensions.createString(parcel, readInt)
                        '\u0002' -> accountAccessor = FragmentExtensions.readIBinder(parcel, readInt)
                        '\u0003' -> connected = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0004' -> lowProfile = FragmentExtensions.readBoolean(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments follow wire ids 1 to 4: the string, the binder, then the two booleans.
                zzs(sessionId, accountAccessor, connected, lowProfile)
            }
            15 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var scopeUri: String? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> scopeUri = FragmentExtensions.createString(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // A missing field 2 leaves scopeUri null, so Scope is built with a null string and
                // version 0.
                Scope(version, scopeUri)
            }
            16 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var statusCode = 0
                var statusMessage: String? = null
                var pendingIntent: PendingIntent? = null
                var connectionResult: ConnectionResult? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> statusCode = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> statusMessage = FragmentExtensions.createString(parcel, readInt)
                        '\u0003' -> pendingIntent = FragmentExtensions.createParcelable(parcel, readInt, PendingIntent.CREATOR)
                        '\u0004' -> connectionResult = FragmentExtensions.createParcelable(parcel, readInt, ConnectionResult.CREATOR)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Fields 1 to 4 map to the constructor in order; field 4 nests a full
                // ConnectionResult read through its own CREATOR, the type branch 10 builds.
                Status(statusCode, statusMessage, pendingIntent, connectionResult)
            }
            17 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var fileDescriptor: ParcelFileDescriptor? = null
                var refCounted = 0
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> fileDescriptor = FragmentExtensions.createParcelable(parcel, readInt, ParcelFileDescriptor.CREATOR)
                        '\u0003' -> refCounted = FragmentExtensions.readInt(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments follow wire ids 1 to 3; absent fields leave version and refCounted at
                // 0 and the descriptor null.
                BitmapTeleporter(version, fileDescriptor, refCounted)
            }
            18 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var columns: Array<String>? = null
                var windows: Array<CursorWindow>? = null
                var version = 0
                var statusCode = 0
                var metadata: Bundle? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> {
                            // Field 1 is decoded inline: readSize gives the payload length in
                            // bytes, and position marks where that payload starts.
                            val size = FragmentExtensions.readSize(parcel, readInt)
                            val position = parcel.dataPosition()
                            // A zero-length field leaves columns null without reading; otherwise
                            // the cursor is moved to position + size after createStringArray, so
                            // any bytes past the array inside the field are skipped and the loop
                            // stays aligned with the next header.
                            if (size != 0) {
                                columns = parcel.createStringArray()
                                parcel.setDataPosition(position + size)
                            } else {
                                columns = null
                            }
                        }
                        '\u0002' -> windows = FragmentExtensions.createTypedArray(parcel, readInt, CursorWindow.CREATOR)
                        '\u0003' -> statusCode = FragmentExtensions.readInt(parcel, readInt)
                        '\u0004' -> metadata = FragmentExtensions.createBundle(parcel, readInt)
                        '\u03e8' -> version = FragmentExtensions.readInt(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // DataHolder receives version first, even though it comes from the last listed
                // case.
                val holder = DataHolder(version, columns, windows, statusCode, metadata)
                // Index the columns by name and record the first row of each cursor window.
                holder.d = Bundle()
                for (index in holder.c.indices) {
                    // Puts each entry of holder.c into the fresh holder.d Bundle, keyed by that
                    // entry with its index as the value; two equal entries leave the later index.
                    holder.d.putInt(holder.c[index], index)
                }
                val holderWindows = holder.e
                // holder.h gets one slot per entry of holder.e, filled by the loop below.
                holder.h = IntArray(holderWindows.size)
                var number = 0
                for (index in holderWindows.indices) {
                    holder.h[index] = number
                    val pos = holderWindows[index]
                    // The number terms cancel, so number becomes pos.startPosition + pos.numRows
                    // and each holder.h slot holds the previous window's start plus rows, 0 for
                    // the first. Example: windows starting at 0 with 10 rows and at 8 with 5 rows
                    // give holder.h = [0, 10] and a final number of 13.
                    number += pos.numRows - (number - pos.startPosition)
                }
                holder
            }
            // Reads one string with no object header and passes it to SourceType.valueOf; a null
            // string throws NullPointerException through !!.
            19 ->
                SourceType.valueOf(parcel.readString()!!)

            20 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var id = 0
                var packageName: String? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> id = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> packageName = FragmentExtensions.createString(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Field 1 is the int and field 2 the package name; absent fields give 0 and null.
                ClientIdentity(id, packageName)
            }

            21 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var methodInvocations: ArrayList<MethodInvocation>? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> methodInvocations = FragmentExtensions.createTypedList(parcel, readInt, MethodInvocation.CREATOR)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Each list element is a MethodInvocation read through its CREATOR, the same type
                // branch 22 builds, and a missing field 2 passes a null list.
                TelemetryData(version, methodInvocations)
            }
            22 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var version = 0
                var connectionResultCode = 0
                var method = 0
                var startTime: Long = 0
                var endTime: Long = 0
                var callingPackage: String? = null
                var apiName: String? = null
                var connectionResultSource = 0
                // Defaults to -1, unlike the other ints in this branch, so a stream without field
                // 9 passes -1.
                var orderParser = -1
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> connectionResultCode = FragmentExtensions.readInt(parcel, readInt)
                        '\u0003' -> method = FragmentExtensions.readInt(parcel, readInt)
                        '\u0004' -> startTime = FragmentExtensions.readLong(parcel, readInt)
                        '\u0005' -> endTime = FragmentExtensions.readLong(parcel, readInt)
                        '\u0006' -> callingPackage = FragmentExtensions.createString(parcel, readInt)
                        '\u0007' -> apiName = FragmentExtensions.createString(parcel, readInt)
                        '\b' -> connectionResultSource = FragmentExtensions.readInt(parcel, readInt)
                        '\t' -> orderParser = FragmentExtensions.readInt(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments follow wire ids 1 to 9 in order; the two longs from fields 4 and 5
                // stay 0 when absent.
                MethodInvocation(version, connectionResultCode, method, startTime, endTime, callingPackage, apiName, connectionResultSource, orderParser)
            }
            23 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var id = 0
                var account: Account? = null
                var ses = 0
                var firebaseAccount: GoogleSignInAccount? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> id = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> account = FragmentExtensions.createParcelable(parcel, readInt, Account.CREATOR)
                        '\u0003' -> ses = FragmentExtensions.readInt(parcel, readInt)
                        '\u0004' -> firebaseAccount = FragmentExtensions.createParcelable(parcel, readInt, GoogleSignInAccount.CREATOR)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments follow wire ids 1 to 4; field 4 is a nested GoogleSignInAccount, the
                // type branch 4 builds.
                zat(id, account, ses, firebaseAccount)
            }
            24 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var id = 0
                var accountAccessor: IBinder? = null
                var connectionResult: ConnectionResult? = null
                var cached = false
                var resolveAccountRequest = false
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> id = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> accountAccessor = FragmentExtensions.readIBinder(parcel, readInt)
                        '\u0003' -> connectionResult = FragmentExtensions.createParcelable(parcel, readInt, ConnectionResult.CREATOR)
                        '\u0004' -> cached = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0005' -> resolveAccountRequest = FragmentExtensions.readBoolean(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments follow wire ids 1 to 5: int, binder, nested ConnectionResult, then the
                // two booleans.
                zav(id, accountAccessor, connectionResult, cached, resolveAccountRequest)
            }
            25 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var id = 0
                var statusCode = 0
                var scopes: Array<Scope>? = null
                var version = 0
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> id = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> statusCode = FragmentExtensions.readInt(parcel, readInt)
                        '\u0003' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0004' -> scopes = FragmentExtensions.createTypedArray(parcel, readInt, Scope.CREATOR)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments follow wire ids 1 to 4 in order regardless of the locals' declaration
                // order; an absent field 4 passes null scopes.
                zax(id, statusCode, version, scopes)
            }
            26 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var maxAge = 0
                var packageName = 0
                var timestamp = 0
                var enabled = false
                var version = false
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> maxAge = FragmentExtensions.readInt(parcel, readInt)
                        '\u0002' -> enabled = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0003' -> version = FragmentExtensions.readBoolean(parcel, readInt)
                        '\u0004' -> packageName = FragmentExtensions.readInt(parcel, readInt)
                        '\u0005' -> timestamp = FragmentExtensions.readInt(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Arguments are passed in the order field 1, 4, 5, 2, 3, so the ints from fields 4
                // and 5 precede the booleans from fields 2 and 3; an object with no known fields
                // gives (0, 0, 0, false, false).
                RootTelemetryConfiguration(maxAge, packageName, timestamp, enabled, version)
            }
            27 -> {
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var id = 0
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> id = FragmentExtensions.readInt(parcel, readInt)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // Only field 1 is kept; every other id is skipped, and zzak receives 0 when field
                // 1 is absent.
                zzak(id)
            }
            // The whole Parcel goes to the BinderWrapper constructor, which reads from the current
            // position; no object header is read here.
            28 ->
                BinderWrapper(parcel)
            else -> {
                // Any type outside 0 to 28, negative numbers included, lands here; newArray uses
                // the same fallback.
                val complete = FragmentExtensions.validateObjectHeader(parcel)
                var bundle: Bundle? = null
                var features: Array<Feature>? = null
                var version = 0
                var telemetryConfiguration: ConnectionTelemetryConfiguration? = null
                while (parcel.dataPosition() < complete) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> bundle = FragmentExtensions.createBundle(parcel, readInt)
                        '\u0002' -> features = FragmentExtensions.createTypedArray(parcel, readInt, Feature.CREATOR)
                        '\u0003' -> version = FragmentExtensions.readInt(parcel, readInt)
                        '\u0004' -> telemetryConfiguration = FragmentExtensions.createParcelable(parcel, readInt, ConnectionTelemetryConfiguration.CREATOR)
                        else -> FragmentExtensions.skipUnknownField(parcel, readInt)
                    }
                }
                FragmentExtensions.ensureAtEnd(parcel, complete)
                // zzk is built empty and then filled through its fields b to e, which receive wire
                // fields 1 to 4 in that order.
                val connectionTelemetryConfiguration = zzk()
                connectionTelemetryConfiguration.b = bundle
                connectionTelemetryConfiguration.c = features
                connectionTelemetryConfiguration.d = version
                connectionTelemetryConfiguration.e = telemetryConfiguration
                connectionTelemetryConfiguration
            }
        }
    }

    /**
     * Uses the same numbering as createFromParcel, including the zzk fallback for unknown numbers,
     * so adding a branch there needs a matching line here. Branches 2 and 3 allocate arrays of the
     * material subclasses they construct. Every slot starts null, and a negative size makes the
     * allocation throw.
     */
    override fun newArray(size: Int): Array<out Any?> {
        return when (type) {
            0 -> arrayOfNulls<zzc>(size)
            1 -> arrayOfNulls<WebImage>(size)
            2 -> arrayOfNulls<ParcelableSparseBooleanArray>(size)
            3 -> arrayOfNulls<ParcelableSparseIntArray>(size)
            4 -> arrayOfNulls<GoogleSignInAccount>(size)
            5 -> arrayOfNulls<GoogleSignInOptions>(size)
            6 -> arrayOfNulls<RemoteMessage>(size)
            7 -> arrayOfNulls<ActivityResult>(size)
            8 -> arrayOfNulls<IntentSenderRequest>(size)
            9 -> arrayOfNulls<GoogleSignInOptionsExtensionParcelable>(size)
            10 -> arrayOfNulls<ConnectionResult>(size)
            11 -> arrayOfNulls<Feature>(size)
            12 -> arrayOfNulls<zzo>(size)
            13 -> arrayOfNulls<zzq>(size)
            14 -> arrayOfNulls<zzs>(size)
            15 -> arrayOfNulls<Scope>(size)
            16 -> arrayOfNulls<Status>(size)
            17 -> arrayOfNulls<BitmapTeleporter>(size)
            18 -> arrayOfNulls<DataHolder>(size)
            19 -> arrayOfNulls<SourceType>(size)
            20 -> arrayOfNulls<ClientIdentity>(size)
            21 -> arrayOfNulls<TelemetryData>(size)
            22 -> arrayOfNulls<MethodInvocation>(size)
            23 -> arrayOfNulls<zat>(size)
            24 -> arrayOfNulls<zav>(size)
            25 -> arrayOfNulls<zax>(size)
            26 -> arrayOfNulls<RootTelemetryConfiguration>(size)
            27 -> arrayOfNulls<zzak>(size)
            28 -> arrayOfNulls<BinderWrapper>(size)
            else -> arrayOfNulls<zzk>(size)
        }
    }
}
