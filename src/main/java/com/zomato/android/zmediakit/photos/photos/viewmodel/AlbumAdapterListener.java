package com.zomato.android.zmediakit.photos.photos.viewmodel;

import com.zomato.android.zmediakit.photos.photos.listeners.AlbumListener;

/**
 * Gives the album adapter a reference back to its view model. It adds no callbacks.
 */
public final class AlbumAdapterListener implements AlbumListener {
    public final AlbumsViewModel albumsViewModel;

    public AlbumAdapterListener(AlbumsViewModel albumsViewModel2) {
        this.albumsViewModel = albumsViewModel2;
    }
}
