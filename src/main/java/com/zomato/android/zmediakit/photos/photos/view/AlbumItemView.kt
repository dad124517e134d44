/*
 * A row that shows an album's cover, name and photo count, and reports the album's name to a
 * listener when the row is tapped. The layout is inflated into the view itself and bound once in
 * init. setData stores the album so that the click handler can read its name at tap time.
 */
package com.zomato.android.zmediakit.photos.photos.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.databinding.ItemSelectAlbumBinding
import com.zomato.android.zmediakit.photos.photos.listeners.AlbumClickListener
import com.zomato.android.zmediakit.photos.photos.model.Album
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.zimageloader.ZImageLoader

class AlbumItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    onAlbumClickListener: AlbumClickListener? = null
) : RelativeLayout(context, attributeSet), DataBindable<Album> {

    private val binding: ItemSelectAlbumBinding
    /**
     * Stays null until setData gets a non-null album, so a tap before then passes null to the
     * listener.
     */
    private var album: Album? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_select_album, this, true)
        binding = bindViews()
        setOnClickListener { onAlbumClick(onAlbumClickListener, this, it) }
    }

    private fun bindViews(): ItemSelectAlbumBinding {
        return ItemSelectAlbumBinding.bind(this)
    }

    companion object {
        private fun onAlbumClick(listener: AlbumClickListener?, view: AlbumItemView, clickedView: View) {
            listener?.albumItemClick(view.album?.name)
        }
    }

    override fun setData(data: Album?) {
        // A null album leaves the previous contents and the stored album in place.
        data ?: return
        album = data
        ZImageLoader.displayImage(binding.imageView, data.coverImageUri, null)
        binding.albumName.text = data.name
        binding.albumPhotoCount.text = data.stringForPhotosCount
    }

}
