package com.zomato.android.zmediakit.photos.photos.listeners

/**
 * The album list's listener, handed to each album row.
 */
interface AlbumListener : AlbumClickListener
