/*
 * Bundles several unrelated conversions behind one integer `type` fixed at construction. The same
 * instance turns enum names into constants and back, builds a HelperConfig from a ChipGroupState,
 * clears lists and reads one flag value. Only parseEnum and getFlagValue branch on `type`:
 * parseEnum reads 2 and 3, getFlagValue reads 10 to 28, and any other value goes to each method's
 * default branch. Inputs arrive as Any and are cast on use, so a wrong runtime type fails at the
 * cast.
 */
package app.crop

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import app.activity2.DatabaseCallback
import app.common.Clearer
import app.converters.TypeConverter
import app.downloads2.SortOrderOption
import app.filter.SortOrder
import app.flags.FlagProvider
import app.helper.HelperConfig
import app.hooks.PreCreateHook
import app.reader2.ImageServer
import app.tls.ChipGroupState
import app.tls.DatabaseConfig
import app.tls.RequestFactory
import com.Kifork
import com.canhub.cropper.CropOverlayView
import com.google.android.gms.internal.measurement.G3_2
import com.google.android.gms.internal.measurement.I3_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.U3_2
import com.google.android.gms.internal.measurement.V3_2
import com.google.android.gms.internal.measurement.Y2_2
import com.google.android.gms.internal.measurement.Z2_2
import com.google.android.gms.internal.measurement.c3_2
import com.google.android.gms.internal.measurement.e3_2
import com.google.android.gms.internal.measurement.l4_2
import com.google.android.gms.internal.measurement.n4
import com.google.android.gms.internal.measurement.r4_2
import com.google.android.gms.internal.measurement.t4
import com.google.android.gms.internal.measurement.x4_2
import com.google.android.gms.internal.measurement.z4_2

public class CropTypeAdapter(
    val type: Int,
) : TypeConverter,
    PreCreateHook,
    RequestFactory,
    FlagProvider,
    Clearer {

    companion object {
        @JvmStatic
        fun createStrokePaint(
            width: Float,
            color: Int,
        ): Paint? {
            val overlayValue = CropOverlayView.I
            var paint: Paint? = null

            // Only a strictly positive width yields a paint. Width 2f gives an anti-aliased stroke
            // of that width and color, while 0f, a negative width or NaN returns null, so callers
            // must handle null.
            if (width > 0.0f) {
                paint = Paint()
                paint?.setColor(color)
                paint?.setStrokeWidth(width)
                paint?.setStyle(Paint.Style.STROKE)
                paint?.setAntiAlias(true)
            }
            return paint
        }
    }

    /**
     * Throws ClassCastException if m is not a MutableList. The list is emptied in place, so every
     * holder of that reference sees it empty.
     */
    override fun clearList(m: Any) {
        val list = m as MutableList<*>
        list.clear()
    }

    override fun parseEnum(
        name: String,
    ): Any =
        when (type) {
            // valueOf needs an exact, case-sensitive constant name and throws
            // IllegalArgumentException otherwise. Type 2 resolves in SortOrder, type 3 in
            // SortOrderOption, and any other type, such as 0 or 10, in ImageServer.
            2 -> {
                SortOrder.valueOf(name)
            }

            3 -> {
                SortOrderOption.valueOf(name)
            }

            else -> {
                ImageServer.valueOf(name)
            }
        }

    /**
     * Returns the declared name, which parseEnum maps back to the same constant when `type`
     * selects that enum; a non-enum value fails the cast.
     */
    override fun enumToName(
        value: Any,
    ): String {
        val enum = value as Enum<*>
        return enum.name
    }

    /**
     * checkedIds must hold a String, callback a DatabaseCallback and context a Context, or the
     * cast throws. HelperConfig takes its arguments by position, so their order matters.
     */
    override fun createRequest(
        state: ChipGroupState,
    ): DatabaseConfig {
        val name = state.checkedIds as String
        val callback = state.callback as DatabaseCallback
        val context = state.context as Context
        return HelperConfig(
            context,
            name,
            callback,
            state.singleSelection,
            state.isRequired,
        )
    }

    /**
     * savedInstanceState is not read; Kifork.b() is called once, and a second time only when the
     * first call returns true.
     */
    override fun onPreCreate(savedInstanceState: Bundle?) {
        when {
            Kifork.b() -> { Kifork.b() }
        }
    }

    /**
     * The result's type depends on `type`: Boolean for 10, 11, 13, 14, 15, 18, 19, 27 and the
     * default branch; Int for 12, 16, 17, 20 and 21; Long for 22 to 26 and 28.
     */
    override fun getFlagValue(): Any? {
        when (type) {
            10 -> {
                val fFactory: t4 = r4_2.c.get() as t4
                val fFlag = t4.c.a() as Boolean
                return fFlag
            }

            11 -> {
                val fFactory: t4 = r4_2.c.get() as t4
                val fFlag = t4.e.a() as Boolean
                return fFlag
            }

            12 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.O.a() as Long
                // toInt keeps only the low 32 bits, so a stored 4294967297 comes back as 1.
                return fFlag.toInt()
            }

            13 -> {
                val fFactory: z4_2 = x4_2.c.get() as z4_2
                val fFlag = z4_2.b.a() as Boolean
                return fFlag
            }

            14 -> {
                val fFactory: V3_2 = T3_2.c.get() as V3_2
                val fFlag = V3_2.a.a() as Boolean
                return fFlag
            }

            15 -> {
                val fFactory: V3_2 = T3_2.c.get() as V3_2
                val fFlag = V3_2.b.a() as Boolean
                return fFlag
            }

            16 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.S.a() as Long
                return fFlag.toInt()
            }

            17 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.T.a() as Long
                return fFlag.toInt()
            }

            18 -> {
                val fFactory: U3_2 = S3_2.c.get() as U3_2
                val fFlag = U3_2.a.a() as Boolean
                return fFlag
            }

            19 -> {
                val fFactory: Z2_2 = Y2_2.c.get() as Z2_2
                val fFlag = Z2_2.a.a() as Boolean
                return fFlag
            }

            20 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.W.a() as Long
                return fFlag.toInt()
            }

            21 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.p.a() as Long
                return fFlag.toInt()
            }

            22 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.b.a() as Long
                return fFlag.toLong()
            }

            23 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.N.a() as Long
                return fFlag.toLong()
            }

            24 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.u.a() as Long
                return fFlag.toLong()
            }

            25 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.D.a() as Long
                return fFlag.toLong()
            }

            26 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.w.a() as Long
                return fFlag.toLong()
            }

            27 -> {
                val fFactory: I3_2 = G3_2.c.get() as I3_2
                val fFlag = I3_2.a.a() as Boolean
                return fFlag
            }

            28 -> {
                val fFactory: e3_2 = c3_2.c.get() as e3_2
                val fFlag = e3_2.B.a() as Long
                return fFlag.toLong()
            }

            else -> {
                // Every unlisted type, including 2 and 3, lands here and returns a Boolean.
                val fFactory: n4 = l4_2.c.get() as n4
                val fFlag = n4.a.a() as Boolean
                return fFlag
            }
        }
    }
}
