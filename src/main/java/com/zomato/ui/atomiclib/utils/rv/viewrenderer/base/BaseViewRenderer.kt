package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * A view type has two sub-types in terms of readability and functionality; one from the data
 * backing it i.e. [UniversalRvData] and the other a [RecyclerView.ViewHolder] of type [VH].
 * A concrete subclass of this class (that mainly decides the type of data for which this is designed
 * for) will provide the blue-print for (how)
 * initialising the data ([createViewHolder]) and
 * populating data ([bindView])
 */
abstract class BaseViewRenderer<DATA : UniversalRvData, VH : RecyclerView.ViewHolder?>(
    @NonNull val type: Class<out DATA>
) {

    /**
     * An implementation for this method can initialise a view i.e. LayoutInflater's inflate, and
     * store information about this view like how many nested children there are (i.e. container views)
     * and also apply any necessary dimension changes.
     *
     * @param parent the view-group parent this view would be attached to, so that layout
     * parameters are created and set for the correct view.
     * @return the view holder for the created view.
     */
    @NonNull
    abstract fun createViewHolder(@NonNull parent: ViewGroup): VH

    /**
     * A one time view holder initialisation is done via the method [createViewHolder]; but a view holder's
     * reusability means that it will hold onto various items of data (even of just that one type)
     *
     *
     * A subclass can naturally reset all changes made, during the [bindView]
     *
     * @param holder the view holder in consideration, `null`able for an edge-case
     */
    open fun recyclerViewHolder(@Nullable holder: VH?) {}

    /**
     * A subclass does the sum of all the heavy lifting required to map data to the views
     *
     * @param item data that forms the basis for the magic
     * @param holder UI-laden counterpart, `null`able for an edge-case
     */
    abstract fun bindView(@NonNull item: DATA, @Nullable holder: VH?)


    /**
     * Handles a partial update that carries change payloads. The default does nothing and leaves
     * the view as last bound. A subclass can override it to apply only the changed parts and skip
     * a full bindView. Like bindView, holder may be null, so an override must check it before
     * touching any views.
     */
    open fun rebindView(@NonNull item: DATA, @Nullable holder: VH?, @NonNull payloads: List<Any>) {

    }
}
