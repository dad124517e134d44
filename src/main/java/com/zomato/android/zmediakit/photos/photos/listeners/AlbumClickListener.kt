package com.zomato.android.zmediakit.photos.photos.listeners

/**
 * Told which album row was tapped.
 */
interface AlbumClickListener {
    fun albumItemClick(albumName: String?)
}
