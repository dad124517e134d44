package com.zomato.android.zmediakit.photos.photos.viewmodel;

import com.zomato.android.zmediakit.photos.photos.listeners.AlbumListener;

/**
 * Gives the album adapter a reference back to its view model; a tapped album becomes the selected one.
 */
public final class AlbumAdapterListener implements AlbumListener {
    public final AlbumsViewModel albumsViewModel;

    public AlbumAdapterListener(AlbumsViewModel albumsViewModel) {
        this.albumsViewModel = albumsViewModel;
    }

    @Override
    public void albumItemClick(String albumName) {
        albumsViewModel.repository.setSelectedAlbum(albumName);
        if (albumsViewModel.mediaView != null) {
            albumsViewModel.mediaView.onAlbumSelected(albumName);
        }
    }
}
