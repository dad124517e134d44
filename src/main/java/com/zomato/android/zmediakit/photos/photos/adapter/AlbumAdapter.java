/*
 * RecyclerView adapter for the album list: every view type gets an AlbumItemView wired to the
 * shared listener, and each bind hands that row its Album.
 */
package com.zomato.android.zmediakit.photos.photos.adapter;

import android.view.ViewGroup;

import com.zomato.android.zmediakit.photos.photos.model.Album;
import com.zomato.android.zmediakit.photos.photos.view.AlbumItemView;
import com.zomato.android.zmediakit.photos.photos.viewmodel.AlbumAdapterListener;
import com.zomato.android.zmediakit.photos.photos.viewmodel.AlbumItemViewModel;
import com.zomato.ui.atomiclib.utils.rv.ItemViewHolder;
import com.zomato.ui.atomiclib.utils.rv.mvvm.RecyclerViewAdapter;
import com.zomato.ui.atomiclib.utils.rv.mvvm.RecyclerViewDataInterface;

public final class AlbumAdapter extends RecyclerViewAdapter<RecyclerViewDataInterface> {
    /**
     * Passed into each AlbumItemView when it is created, so it must be set before the list first
     * lays out; reassigning it later does not reach existing rows.
     */
    public AlbumAdapterListener viewModel;

    public AlbumAdapter() {
    }

    @Override
    public final ItemViewHolder getViewHolderByType(ViewGroup parent, int viewType) {
        AlbumItemView view = new AlbumItemView(parent.getContext(), null, viewModel);
        AlbumItemViewModel viewModelInstance = new AlbumItemViewModel();
        return new ItemViewHolder<>(view, viewModelInstance);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The album row shows its album itself.
        ((AlbumItemView) holder.itemView).setData((Album) getItems().get(position));
    }
}
