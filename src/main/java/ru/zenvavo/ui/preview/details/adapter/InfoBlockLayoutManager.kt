package ru.zenvavo.ui.preview.details.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/**
 * The layout of the title page header's info rows (type, status, year...): one horizontal row in the
 * holder's context, which the header's arrow buttons scroll by half its width.
 */
class InfoBlockLayoutManager(holder: AdapterDelegateViewBindingViewHolder<*, *>) :
    LinearLayoutManager(holder.context, RecyclerView.HORIZONTAL, false)
