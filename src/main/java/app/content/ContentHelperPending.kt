// Moved out of ContentHelper.kt: the merged roles other than the companion's getFolders and
// getSortOptions (the DER codec, component registrar, media retriever, GIF encoder, dynamite
// versions, tab indicator and HTTP response helpers). No compiled code uses them, and their
// types are outside the build; each goes back onto ContentHelper when its type comes in. This
// file stays out of the build.
package app.content

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.view.View

import androidx.fragment.app.V_2

import anim.Interpolation

import asn1.DerWriter

import collections.CollectionsUtil

import com.Kifork
import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.firebase.components.ComponentRegistrar

import components.Component
import components.ComponentFactory

import config.AppConfig

import contracts.Contract

import decoders.RetrieverInitializer

import der.BitString
import der.DerCodec
import der.DerReader

import dynamite.ModuleLoader
import dynamite.VersionSource

import engine.Resource

import enums.EnumUtils

import factories.NamedFactory

import gif.GifDrawable
import gif.GifFrameLoader

import handlers.Handler
import handlers.Processor

import host.HostState

import http.HttpResponse
import http.HttpResponseBuilder

import injection.ComponentContainer

import app.io.BufferedSink
import io.BufferedSource
import app.io.ByteString

import java.io.EOFException
import java.io.File
import java.io.IOException
import java.net.ProtocolException
import java.security.MessageDigest

import load.CacheKeyUpdater
import load.Helpers
import load.Options
import load.ResourceEncoder

import ru.zenvavo.client.model.media.Folder

import sort.SortOption

import tabs.TabView

import util.ByteBufferUtil

// typeId selects which of the merged implementations this instance provides.
class ContentHelperPending(
    @JvmField val typeId: Int
) : CacheKeyUpdater,
    RetrieverInitializer,
    ResourceEncoder,
    DerCodec,
    VersionSource,
    ComponentFactory,
    Handler,
    Processor,
    Contract {

    /**
     * Both arguments are ignored; the instance always gets typeId 22.
     */
    constructor(hostState: HostState, fragment: V_2) : this(22)

    /**
     * Reads the value shape chosen by typeId. Id 14 decodes a bit string, id 16 returns null
     * without consuming anything, and every other id, 15 included, reads a UTF-8 string.
     */
    @Throws(EOFException::class, ProtocolException::class)
    override fun mappings(reader: DerReader): Any? {
        val id = typeId
        if (id == 14) {
            // A bit string must be primitive with a known length; a reader reporting -1 bytes left
            // or a constructed encoding is rejected, as is an empty body, since the first byte is
            // needed.
            if (reader.bytesLeft() == -1L || reader.constructed) {
                throw ProtocolException("constructed bit strings not supported for DER")
            }
            if (reader.bytesLeft() < 1L) throw ProtocolException("malformed bit string")
            val source: BufferedSource = reader.source
            // The first byte is the unused-bit count, masked to 0..255; the remaining length is
            // asked for only after that byte is read. With 3 content bytes, the count comes from
            // the first and the next two form the byteString.
            val unusedBits = source.readByte().toInt() and 0xff
            val byteString: ByteString = source.readByteString(reader.bytesLeft())
            return BitString(byteString, unusedBits)
        }
        return if (id != 15) {
            if (id != 16) reader.readUtf8String() else null
        } else reader.readUtf8String()
    }

    /**
     * Returns the registrar's components in the same order and count. Each named component is
     * rebuilt with the same name, interfaces, dependencies, instantiation, type and published
     * events, but its factory becomes a NamedFactory of kind 15 wrapping the original component;
     * unnamed components pass through untouched.
     */
    fun hiddenComponents(componentRegistrar: ComponentRegistrar): List<Any> {
        val components: List<Component> = componentRegistrar.components as List<Component>

        return components.map { component ->
            var result: Component = component
            val name = result.name
            if (name != null) {
                val factory = NamedFactory(
                    name,
                    15,
                    result
                )

                val type: Int = result.type
                val publishedEvents = result.publishedEvents
                val providedInterfaces = result.providedInterfaces
                val dependencies = result.dependencies
                val instantiation: Int = result.instantiation

                result = Component(
                    name,
                    providedInterfaces,
                    dependencies,
                    instantiation,
                    type,
                    factory,
                    publishedEvents
                )
            }
            result
        }
    }

    override fun getInterval(container: ComponentContainer): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    /**
     * Id 10 treats value as an AssetFileDescriptor and passes its start offset and length, so the
     * retriever reads only the asset's slice of the shared descriptor; every other id reads the
     * whole file behind a ParcelFileDescriptor.
     */
    override fun initialize(retr: MediaMetadataRetriever, value: Any?) {
        if (typeId == 10) {
            (value as AssetFileDescriptor).apply {
                retr.setDataSource(
                    fileDescriptor,
                    startOffset,
                    length
                )
            }
            return
        }
        retr.setDataSource((value as ParcelFileDescriptor).fileDescriptor)
    }

    override fun getLocalVersion(context: Context, color: String): Int {
        return ModuleLoader.queryLocalVersion(context, color)
    }

    override fun update(keyBytes: ByteArray, value: Any?, messageDigest: MessageDigest) {
    }

    override fun getRemoteVersion(
        context: Context,
        color: String,
        alpha: Boolean
    ): Int {
        return ModuleLoader.queryRemoteVersion(context, color, alpha)
    }

    /**
     * Copies the GIF decoder's raw source bytes straight into the file instead of re-encoding
     * frames. asReadOnlyBuffer gives the copy its own position, so the decoder's buffer is left as
     * it was. An IOException turns into a false result.
     */
    override fun encode(value: Any?, file: File, options: Options): Boolean {
        val gifDrawable = (value as Resource<*>).get() as GifDrawable
        var success: Boolean
        try {
            ByteBufferUtil.toFile(
                (gifDrawable.state.frameLoader as GifFrameLoader).gifDecoder.rawData.asReadOnlyBuffer(),
                file
            )
            success = true
        } catch (e: IOException) {
            if (Kifork.isLoggable()) {
                Kifork.isLoggable()
            }
            success = false
        }
        return success
    }

    /**
     * Mirrors mappings: id 14 writes the unused-bit count byte followed by the bits, id 16 writes
     * nothing, and every other id writes value as a UTF-8 string.
     */
    override fun write(writer: DerWriter, value: Any?) {
        val id = typeId

        if (id == 14) {
            val bitString = value as BitString
            val sink: BufferedSink = writer.sink()
            sink.writeByte(bitString.unusedBitsCount)
            sink.write(bitString.byteString)
            return
        } else if (id != 15) {
            if (id == 16) {
                return
            }
            writer.writeUtf8(value as String)
            return
        }
        writer.writeUtf8(value as String)
    }

    override fun getEncodeStrategy(emailRow: Options): Int {
        return 1
    }

    /**
     * Moves only the indicator's horizontal edges, taking them from the start and end tab bounds
     * by fraction through Interpolation.lerp; the indicator keeps its current top and bottom.
     */
    fun setIndicatorBounds(
        tabLayout: TabLayout,
        startTab: View?,
        endTab: View?,
        fraction: Float,
        tabSelectedIndicator: Drawable
    ) {
        val startBounds = getTabBounds(tabLayout, startTab)
        val endBounds = getTabBounds(tabLayout, endTab)

        tabSelectedIndicator.setBounds(
            Interpolation.lerp(fraction, startBounds.left.toInt(), endBounds.left.toInt()),
            tabSelectedIndicator.bounds.top,
            Interpolation.lerp(fraction, startBounds.right.toInt(), endBounds.right.toInt()),
            tabSelectedIndicator.bounds.bottom
        )
    }

    companion object {

        /**
         * Returns false for the eight hop-by-hop header names, compared ignoring case, and true
         * for any other name; null matches none of them, so it counts as end-to-end.
         */
        @JvmStatic
        fun isEndToEndHeader(header: String?): Boolean {
            return !("Connection".equals(header, ignoreCase = true) || "Keep-Alive".equals(header, ignoreCase = true) || "Proxy-Authenticate".equals(
                header, ignoreCase = true
            ) || "Proxy-Authorization".equals(
                header, ignoreCase = true
            ) || "TE".equals(
                header, ignoreCase = true
            ) || "Trailers".equals(header, ignoreCase = true)
                    || "Transfer-Encoding".equals(header, ignoreCase = true) || "Upgrade".equals(
                header, ignoreCase = true
            ))
        }

        @JvmStatic
        fun getTabBounds(tabLayout: TabLayout, view: View?): RectF {
            return if (view == null) RectF() else {
                if (!tabLayout.tabIndicatorFullWidth && view is TabView) {
                    val contentWidth = view.contentWidth
                    val contentHeight = view.contentHeight
                    val minTabWidth = ViewUtils.dpToPx(
                        view.context,
                        24
                    ).toInt()
                    val maxWidth = if (contentWidth < minTabWidth) minTabWidth else contentWidth

                    val left = view.left
                    val centerX = (view.right + left) / 2
                    val top = view.top
                    val centerY = (view.bottom + top) / 2
                    val halfWidth = maxWidth / 2
                    RectF(
                        (centerX - halfWidth).toFloat(),
                        (centerY - contentHeight / 2).toFloat(),
                        (halfWidth + centerX).toFloat(),
                        (contentHeight / 2 + centerY).toFloat()
                    )
                } else {
                    RectF(
                        view.left.toFloat(),
                        view.top.toFloat(),
                        view.right.toFloat(),
                        view.bottom.toFloat()
                    )
                }
            }
        }

        @JvmStatic
        fun resetTab(tab: HttpResponse?): HttpResponse? {
            var result = tab
            if (result?.body != null) {
                val builder: HttpResponseBuilder = result.newBuilder()
                builder.body = null
                result = builder.build()
            }
            return result
        }
    }
}
