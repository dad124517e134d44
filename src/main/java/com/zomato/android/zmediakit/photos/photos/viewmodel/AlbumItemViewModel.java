/*
 * Item view model for one Album row in a recycler list.
 */
package com.zomato.android.zmediakit.photos.photos.viewmodel;

import androidx.annotation.NonNull;

import com.zomato.android.zmediakit.photos.photos.model.Album;
import com.zomato.ui.atomiclib.utils.rv.ItemViewModel;

public final class AlbumItemViewModel extends ItemViewModel<Album> {
    @Override // com.zomato.ui.atomiclib.utils.rv.ItemViewModel
    public final void setItem(@NonNull Album album) {
        // setItem signals a change to observers of this item model through notifyChange.
        notifyChange();
    }
}
