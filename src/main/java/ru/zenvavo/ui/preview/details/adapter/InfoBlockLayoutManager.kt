package ru.zenvavo.ui.preview.details.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/**
 * The layout of the title page header's info rows (type, status, year...) and of the info tab's
 * sections' lists (DelegateBinder 6 names it MediaSectionLayoutManager): one horizontal row in the
 * holder's context, which the row's arrow buttons scroll by half its width.
 */
class InfoBlockLayoutManager(holder: AdapterDelegateViewBindingViewHolder<*, *>) :
    LinearLayoutManager(holder.context, RecyclerView.HORIZONTAL, false)
