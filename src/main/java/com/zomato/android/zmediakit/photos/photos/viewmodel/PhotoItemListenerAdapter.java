/*
 * Carries a GalleryViewModel reference; GalleryViewModel installs one on its MediaGridAdapter as
 * the item listener.
 */
package com.zomato.android.zmediakit.photos.photos.viewmodel;

public final class PhotoItemListenerAdapter implements PhotoItemViewModel.PhotoItemListener {
    public final GalleryViewModel galleryViewModel;

    public PhotoItemListenerAdapter(GalleryViewModel galleryViewModel) {
        this.galleryViewModel = galleryViewModel;
    }
}
