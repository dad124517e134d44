package com.zomato.ui.atomiclib.utils.rv

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row bound through its item view model (and data binding, when it has one); a plain row
 * has neither.
 */
open class ItemViewHolder<ITEM_T, VM : ItemViewModel<ITEM_T>> @JvmOverloads constructor(
    itemView: View,
    val viewModel: VM?,
    val binding: ViewDataBinding? = null
) : RecyclerView.ViewHolder(itemView) {

    open fun setItem(item: ITEM_T) {
        viewModel?.setItem(item)
        binding?.executePendingBindings()
    }
}
