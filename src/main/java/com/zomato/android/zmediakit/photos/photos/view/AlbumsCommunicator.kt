package com.zomato.android.zmediakit.photos.photos.view

/**
 * The screen that shows the album list, told when an album has been chosen.
 */
interface AlbumsCommunicator {
    fun onAlbumSelected(albumName: String?)
}
