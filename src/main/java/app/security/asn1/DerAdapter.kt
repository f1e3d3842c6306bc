/*
 * Encodes and decodes ASN.1 DER values, and also serves as a set of unrelated callbacks, with the
 * int type fixed at construction picking how decode and encode behave. Types 15, 16 and 17 map GMT
 * time text to epoch milliseconds, minimal two's complement integers to Long, and primitive octet
 * strings to ByteString; any other type is read and written as UTF-8 text. The companion's
 * findSuffixRule binary-searches a sorted, newline-separated rule table. The remaining overrides
 * create SHA-256 digest holders, send a binder request whose answer goes to a task result source,
 * compare local and remote module versions, or only report.
 */
package app.security.asn1

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Parcel
import appset.AppSetCallback
import appset.AppSetClient
import appset.AppSetOptions
import appset.AppSetServiceProxy
import app.ui.Callback
import calls.ClientCall
import clients.ServiceClient
import com.Kifork
import com.google.android.gms.appset.zza
import com.google.android.gms.tasks.Task
import control.Controller
import der.AsnCodec
import der.AsnReader
import encoding.AsnWriter
import listeners.EventListener
import overlays.CanvasOverlay
import com.bumptech.glide.util.pool.FactoryPools
import digest.DigestHolder
import support.ModuleSelection
import targets.BitmapTarget
import tasks.TaskContinuation
import tasks.TaskResultSource
import com.bumptech.glide.request.transition.Transition
import versions.ModulePolicy
import versions.VersionSource
import okio.ByteString
import java.io.Serializable
import java.net.ProtocolException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.TimeZone

/** Adapter Methods for ASN.1 DER Encoding and Decoding */
class DerAdapter(
    @JvmField val type: Int
) : Controller,
    FactoryPools.Factory<Any>,
    BitmapTarget,
    Callback,
    AsnCodec,
    ModulePolicy,
    EventListener,
    CanvasOverlay,
    ClientCall,
    TaskContinuation {

    /**
     * Builds an adapter of type 1, which decode and encode handle on the text path.
     */
    constructor(context: Context) : this(1) {
        val service: Any? = context.getSystemService("notification")
        val nm = service as NotificationManager
        HashMap<Any?, Any?>()
    }

    /**
     * Type 23, which decode and encode also handle as text.
     */
    constructor(options: AppSetOptions) : this(23)

    companion object {
        /**
         * Binary search over newline-separated rules in [domain] for the rule equal to
         * the labels from [labelIndex] on, joined with '.'.
         */
        @JvmStatic
        fun findSuffixRule(
            domain: ByteArray,
            labels: Array<ByteArray>,
            labelIndex: Int
        ): String? {
            // The bounds are byte offsets into domain, not rule indexes. Every rule, including the
            // last, must end with '\n', because the scan for a rule's end stops only at a newline.
            var low = 0
            var high = domain.size
            while (low < high) {
                // Back up to the start of the line that holds the midpoint.
                var pos = (low + high) / 2
                while (pos > -1 && domain[pos] != '\n'.code.toByte()) {
                    pos--
                }
                // pos is the newline before the rule, or -1 for the first rule, so ruleStart is
                // the rule's first byte.
                val ruleStart = pos + 1
                // end starts at 1, so a rule is taken to be at least one byte long.
                var end = 1
                while (domain[ruleStart + end] != '\n'.code.toByte()) {
                    end++
                }
                val ruleEnd = ruleStart + end
                val ruleLength = ruleEnd - ruleStart

                var currentLabel = labelIndex
                var labelByteIndex = 0
                var ruleByteIndex = 0
                // skipMatchByte makes the next comparison use '.' in place of a label byte,
                // joining the labels as the table spells them. labelByteIndex is set to -1 so that
                // the shared increment after the '.' brings it to 0.
                var skipMatchByte = false
                var cmp = 0
                while (true) {
                    val check: Int
                    if (skipMatchByte) {
                        check = 46  // '.'
                        skipMatchByte = false
                    } else {
                        // Bytes compare as unsigned values 0..255, so the order matches a
                        // byte-wise sort of the table. Every label must be non-empty, since index
                        // 0 is read at once.
                        check = labels[currentLabel][labelByteIndex].toInt() and 0xff
                    }
                    cmp = check - (domain[ruleStart + ruleByteIndex].toInt() and 0xff)
                    if (cmp != 0) {
                        break
                    }
                    ruleByteIndex++
                    labelByteIndex++
                    if (ruleByteIndex == ruleLength) {
                        // The rule is used up; the length check below decides whether the labels
                        // are too.
                        break
                    }
                    if (labels[currentLabel].size != labelByteIndex) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        // The last label is used up.
                        break
                    }
                    currentLabel++
                    skipMatchByte = true
                    labelByteIndex = -1
                }
                // If cmp > 0, the labels sort after this rule, so the search continues past its
                // line.
                if (cmp >= 0) {
                    if (cmp > 0) {
                        low = ruleEnd + 1
                        continue
                    }
                    // cmp is 0, so one side is a prefix of the other, and the remaining byte
                    // counts decide. Only equal counts, both zero, are an exact match. Example:
                    // labels [co, uk] against rule "co" leave 2 label bytes and 0 rule bytes, so
                    // the search moves right. Against "co.uk.x" the labels run out with 2 rule
                    // bytes left, so the search moves left.
                    val ruleBytesLeft = ruleLength - ruleByteIndex
                    var labelBytesLeft = labels[currentLabel].size - labelByteIndex
                    for (i in currentLabel + 1 until labels.size) {
                        labelBytesLeft += labels[i].size
                    }
                    if (labelBytesLeft >= ruleBytesLeft) {
                        if (labelBytesLeft <= ruleBytesLeft) {
                            return String(domain, ruleStart, ruleLength, StandardCharsets.UTF_8)
                        }
                        low = ruleEnd + 1
                        continue
                    }
                }
                // The labels sort before this rule, so setting high to pos drops this line and
                // everything after it.
                high = pos
            }
            // No rule equals the joined labels.
            return null
        }
    }

    override fun reset() {}

    /**
     * For codes 6, 7 and 8 the payload is cast to Throwable, so a payload of any other type throws
     * ClassCastException. Every code ends in a report.
     */
    override fun onEvent(code: Int, payload: Serializable?) {
        if (code != 6 && code != 7 && code != 8) {
            Kifork.report()
        } else {
            val error = payload as Throwable?
            Kifork.report()
        }
    }

    override fun onBitmapReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {}

    override fun onDraw(canvas: Canvas): Boolean = true

    override fun destroy() {}

    override fun configure(enabled: Boolean): Controller = this

    /**
     * Reads one value's content in the form chosen by type, the inverse of encode.
     */
    override fun decode(reader: AsnReader): Any? {
        when (type) {
            15 -> {
                val s = reader.readText()
                val timeZone = TimeZone.getTimeZone("GMT")
                // The pattern accepts only whole seconds followed by a literal Z. The zone is set
                // to GMT so the digits are read as UTC, not in the device's zone.
                val format: DateFormat = SimpleDateFormat("yyyyMMddHHmmss'Z'")
                format.timeZone = timeZone
                val time: Long
                try {
                    time = format.parse(s).time
                } catch (e: ParseException) {
                    // Parse errors surface as ProtocolException, the same type used for the other
                    // malformed-input errors here.
                    throw ProtocolException("Failed to parse GeneralizedTime $s")
                }
                return time
            }

            16 -> {
                val length = reader.length()
                // Only 1 to 8 content bytes fit in a Long.
                if (1L > length || length >= 9L) {
                    throw ProtocolException(
                        "unexpected length: ${reader.length()}" +
                                " at ${reader}"
                    )
                }
                val source = reader.source
                // The first byte is sign-extended and later bytes are added unsigned, which gives
                // two's complement. Example: FF 00 gives -1 shl 8 + 0 = -256, and 00 80 gives 128.
                var result = source.readByte().toLong()
                while (reader.bytesRead() < reader.limit) {
                    result = (result shl 8) + (source.readByte().toInt() and 0xff)
                }
                return result
            }

            17 -> {
                // Indefinite length (-1) and the constructed form are refused; only a primitive
                // string of known length is read, taking exactly that many bytes.
                if (reader.length() == -1L || reader.constructed) {
                    throw ProtocolException("constructed octet strings not supported for DER")
                }
                return reader.source.readByteString(reader.length())
            }

            else -> return reader.readText()
        }
    }

    /**
     * Acts as the pool factory: each call builds a holder around a new SHA-256 MessageDigest, and
     * the checked missing-algorithm exception is rethrown unchecked.
     */
    override fun create(): Any {
        try {
            return DigestHolder(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    override fun release() {}

    override fun onFailure() {
        Kifork.report()
    }

    override fun encode(writer: AsnWriter, value: Any?) {
        when (type) {
            15 -> {
                // The inverse of decode type 15: epoch milliseconds are formatted in GMT to whole
                // seconds, so any millisecond part is dropped.
                val longValue = (value as Number).toLong()
                val timeZone = TimeZone.getTimeZone("GMT")
                val format = SimpleDateFormat("yyyyMMddHHmmss'Z'")
                format.timeZone = timeZone
                val s = format.format(longValue)
                writer.writeUtf8(s)
            }

            16 -> {
                val longValue = (value as Number).toLong()
                val sink = writer.sink()
                // Counts the bits needed, sign bit included, as 65 minus the leading zeros of the
                // value, or of its complement when negative. Examples: 127 needs 8 bits, one byte;
                // 128 needs 9 bits, two bytes 00 80; -128 needs 8 bits, one byte 80; 0 needs 1
                // bit, one byte.
                val bitCount = 65 - if (longValue < 0L) {
                    longValue.inv().countLeadingZeroBits()
                } else {
                    longValue.countLeadingZeroBits()
                }
                val byteCount = (bitCount + 7) / 8
                // Big-endian, minimal two's complement bytes.
                for (shift in (byteCount - 1) * 8 downTo 0 step 8) {
                    sink.writeByte((longValue shr shift).toInt())
                }
            }

            17 -> {
                // Only the content bytes are written here.
                val bytes = value as ByteString
                writer.sink().write(bytes)
            }

            else -> {
                // Every other type, 1 and 23 included, writes the value as UTF-8 text; a value
                // that is not a String fails the cast.
                val s = value as String
                writer.writeUtf8(s)
            }
        }
    }

    /**
     * Sends one binder call to the app set service. The answer reaches result through the callback
     * binder built around it, not through this method's return.
     */
    override fun execute(client: Any?, result: Any?) {
        val serviceClient: ServiceClient = client as AppSetClient
        val source = result as TaskResultSource
        val service = serviceClient.service() as AppSetServiceProxy
        val request = zza(null, null)
        val callback = AppSetCallback(source)
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
        // The 1 written before the request flags a non-null parcelable, as the AIDL parcel layout
        // expects.
        parcel.writeInt(1)
        request.writeToParcel(parcel, 0)
        parcel.writeStrongBinder(callback)
        val reply = Parcel.obtain()
        try {
            service.remote.transact(1, parcel, reply, 0)
            // readException rethrows any exception the remote side wrote into the reply.
            reply.readException()
        } finally {
            // Both parcels are recycled in finally, so a failed transact or a rethrown exception
            // still returns them to the pool.
            parcel.recycle()
            reply.recycle()
        }
    }

    override fun then(task: Task<*>): Any? {
        // Only a task that did not succeed has its exception read and is logged; the result is
        // always null.
        if (!task.isSuccessful()) {
            task.exception
            Kifork.report()
        }
        return null
    }

    override fun select(context: Context, name: String, versions: VersionSource): ModuleSelection {
        val result = ModuleSelection()
        // A local version of 0 stands for none, and only then is the remote version requested with
        // the flag set to true.
        val local = versions.localVersion(context, name)
        result.localVersion = local
        val remote = if (local != 0) {
            versions.remoteVersion(context, name, false)
        } else {
            versions.remoteVersion(context, name, true)
        }
        result.remoteVersion = remote
        val localVersion = result.localVersion
        // Neither side has a version, so the selection is 0.
        if (localVersion == 0 && remote == 0) {
            result.selection = 0
            return result
        }
        // The selection is -1 when local is at least remote, otherwise 1. Example: local 3 and
        // remote 5 give 1; local 5 and remote 5 give -1.
        result.selection = if (localVersion >= remote) -1 else 1
        return result
    }
}
