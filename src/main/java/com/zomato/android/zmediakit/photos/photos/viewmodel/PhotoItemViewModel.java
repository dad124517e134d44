/*
 * Item view model for one Photo cell; setItem signals a change through notifyChange.
 */
package com.zomato.android.zmediakit.photos.photos.viewmodel;

import androidx.annotation.NonNull;

import com.zomato.android.zmediakit.photos.photos.model.Photo;
import com.zomato.ui.atomiclib.utils.rv.ItemViewModel;

public final class PhotoItemViewModel extends ItemViewModel<Photo> {

    /**
     * Declares no methods; PhotoItemListenerAdapter implements it.
     */
    public interface PhotoItemListener {
    }

    @Override // com.zomato.ui.atomiclib.utils.rv.ItemViewModel
    public final void setItem(@NonNull Photo photo) {
        notifyChange();
    }
}
