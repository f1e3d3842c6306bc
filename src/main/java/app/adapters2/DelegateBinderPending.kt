package app.adapters2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

import kotlin.jvm.internal.Lambda

import app.adapter.MultiTypeDiffCallback
import D9.BanClickListener
import app.download.ui.BindingAction
import app.helpers.ThemeColors
import app.listing.TabListener
import app.reader.branches.ColumnBinding
import app.ui.Callback
import app.ui.delegates2.BoundLambda
import app.ui.binding.GridMediaBinding
import app.ui.binding.ProgressCardBinding
import app.ui.binding.ProgressCardBinding2
import app.ui.binding.CoverBinding
import app.ui.binding.SettingsScreenBinding
import app.ui.binding.TabBarBinding
import app.ui.binding.ConstraintButtonBinding
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.BookItemBinding
import app.ui.binding.DetailHeaderBinding
import app.views.ViewUtils
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

// Moved out of DelegateBinder.kt word for word: type 4 (a latest update: BookItemBinding's
// textViewChapter, which it lacks, and BoundLambda 16, the row's bind, in no file). It goes back
// into DelegateBinder.invoke when what it uses comes in; this file stays out of the build.
internal fun DelegateBinder.invokePending(o: Any?) {
        when (type) {
            4 -> {
                val holder6 = o as AdapterDelegateViewBindingViewHolder<*, *>
                val binding5 = holder6.l as BookItemBinding
                binding5.textViewChapter
                    .setOnClickListener(ClickHandler(holder6, callback, 7))
                val rootView: View = binding5.root
                rootView.setOnClickListener(ClickHandler(holder6, callback, 8))
                val chapterText: TextView = binding5.textViewChapter
                val context: Context = holder6.n
                a_2.b(
                    chapterText,
                    ThemeColors.resolveColor(context, 2130969959),
                    ThemeColors.resolveColor(context, android.R.attr.textColorPrimary)
                )
                rootView.setBackgroundColor(ThemeColors.resolveColor(context, 2130968875))
                // Holder shared with the bind callback across invocations
                val itemRef = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                holder6.f(BoundLambda(holder6, 16, itemRef))
                return
            }

        }
}
