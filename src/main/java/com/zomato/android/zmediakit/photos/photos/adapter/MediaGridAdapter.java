/*
 * RecyclerView adapter for the media grid, building three kinds of rows from the view type: photo
 * tiles, a camera header and a bottom spacer. Tiles get the shared PhotoItemListenerAdapter when
 * created and their CustomMediaData on bind. The header gets a CameraClickListener tied to this
 * adapter, and tile padding is applied on each bind.
 */
package com.zomato.android.zmediakit.photos.photos.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zomato.android.zmediakit.photos.photos.model.CustomMediaData;
import com.zomato.android.zmediakit.photos.photos.model.MediaRepository;
import com.zomato.android.zmediakit.photos.photos.view.PhotoItemView;
import com.zomato.android.zmediakit.photos.photos.viewmodel.PhotoItemListenerAdapter;
import com.zomato.android.zmediakit.photos.photos.viewmodel.PhotoItemViewModel;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.init.AtomicUiKit;
import com.zomato.ui.atomiclib.utils.rv.ItemViewHolder;
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable;
import com.zomato.ui.atomiclib.utils.rv.mvvm.RecyclerViewAdapter;

public final class MediaGridAdapter extends RecyclerViewAdapter<CustomMediaData> {
    /**
     * Tile height in pixels; it must be set before holders are created, since tiles and the camera
     * header read it only at creation.
     */
    public int itemHeight;
    public PhotoItemListenerAdapter viewModel;
    /**
     * Both dimensions are read once, when the adapter is constructed.
     */
    public final int gridDividerSize = AtomicUiKit.getDimensionPixelSize(R.dimen.grid_divider);
    public final int sidePadding = AtomicUiKit.getDimensionPixelSize(R.dimen.nitro_side_padding);

    public MediaGridAdapter() {
    }

    @Override
    public final ItemViewHolder getViewHolderByType(ViewGroup parent, int type) {
        switch (type) {
            // media items
            case 1:
            case 5: {
                View view =  new PhotoItemView(parent.getContext(), null, viewModel, itemHeight + sidePadding);
                PhotoItemViewModel viewModelInstance = new PhotoItemViewModel();
                return new ItemViewHolder<>(view, viewModelInstance);
            }
            // header that opens the camera
            case MediaRepository.CAMERA_ITEM_VIEWTYPE: {
                View view = new View(parent.getContext());
                // The header spans the full width at tile height.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                view.setLayoutParams(params);
                view.setOnClickListener(new CameraClickListener(MediaGridAdapter.this));
                // The header has no view model and is a plain View rather than a DataBindable, so
                // binding skips setData for it.
                return new ItemViewHolder<>(view, null, null);
            }
            // bottom spacer
            case MediaRepository.PLACEHOLDER_VIEWTPE: {
                View view = new View(parent.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        AtomicUiKit.getDimensionPixelOffset(R.dimen.nitro_dummy_bottom_space));
                view.setLayoutParams(params);
                return new ItemViewHolder<>(view, null, null);
            }
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The tile views show their item themselves.
        if (holder.itemView instanceof DataBindable) {
            ((DataBindable<CustomMediaData>) holder.itemView).setData(getItems().get(position));
        }

        if (holder.getItemViewType() == 1
                || holder.getItemViewType() == 5) {
            // Only tiles get padding, with gridDividerSize on the left and right and sidePadding
            // below. With 2 px and 16 px, the content is 4 px narrower and sits 16 px above the
            // next row.
            holder.itemView.setPadding(gridDividerSize, 0, gridDividerSize, sidePadding);
        }
    }

}
