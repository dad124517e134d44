/*
 * Lays out a row with an add-photo tile, a gallery tile and a horizontal list of selected photos,
 * all sized from the screen width and the maximum photo count. setData stores the row data, fills
 * or clears the adapter and resizes the two tiles. The photo holders read the count through a
 * PhotoInteraction that looks up photoData on each call. The outer Interaction is only stored and
 * returned here, and taps on the two tiles go to the companion functions.
 */
package com.zomato.android.zmediakit.feedbackMediaSnippet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.ui.atomiclib.utils.createRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.getScreenWidth
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class ZGalleryPhotoRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    interaction: Interaction? = null
) : FrameLayout(context, attrs, defStyleAttr), DataBindable<GalleryPhotoRowData> {

    private val addPhotoContainer: FrameLayout
    private val galleryContainer: LinearLayout
    private val adapter: UniversalAdapter

    init {
        inflate(context, R.layout.gallery_photo_row_layout, this)
        addPhotoContainer = findViewById(R.id.add_photo_container)
        galleryContainer = findViewById(R.id.gallery_container)
        val photosRecyclerView: RecyclerView = findViewById(R.id.photos_recyclerview)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Only the count is overridden, and it is read from photoData whenever a holder asks. The
        // tap callbacks keep the interface's empty defaults, so photo taps reach no handler in
        // this row.
        val photoInteraction = object : PhotoInteraction {
            override fun getMaxAllowedPhotosCount(): Int? = photoData.photoCount
        }
        val renderers = mutableListOf<ViewRenderer<*, *>>()
        renderers.add(PhotoViewRenderer(photoInteraction))
        adapter = UniversalAdapter(renderers)
        photosRecyclerView.layoutManager =  LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        photosRecyclerView.adapter = adapter
        initClickListeners()
        // Sizes the tiles for the default of 5 photos until setData supplies a count.
        setAddPhotoContainerSize(5)
    }

    fun setAddPhotoContainerVisibility(visibility: Int) {
        addPhotoContainer.visibility = visibility
    }

    fun setGalleryContainerVisibility(visibility: Int) {
        galleryContainer.visibility = visibility
    }

    /**
     * Replaced by each non-null setData; the photo holders read its photoCount through the
     * interaction built in init.
     */
    var photoData: GalleryPhotoRowData = GalleryPhotoRowData(null)

    private var interaction: Interaction? = interaction

    /**
     * Gives the add-photo and gallery tiles the same square size as a photo tile. Two outer base
     * paddings, one trailing base space and a macro gap per photo are removed, and the rest is
     * shared by maxPhotoCount + 1 tiles. With a 1080 px screen, base 48 px, macro 12 px and 5
     * photos: (1080 - 96 - 48 - 60) / 6 = 146 px, the same as PhotoViewHolder. The backgrounds are
     * rebuilt on every call.
     */
    private fun setAddPhotoContainerSize(maxPhotoCount: Int) {
        val horizontalPadding =
            2f * context.resources.getDimension(R.dimen.sushi_spacing_base)
        val trailingSpace =
            context.resources.getDimension(R.dimen.sushi_spacing_base)
        val spaceBetweenPhotos =
            maxPhotoCount * context.resources.getDimension(R.dimen.sushi_spacing_macro)
        val itemWidth =
            (getScreenWidth() - horizontalPadding - trailingSpace - spaceBetweenPhotos) / (maxPhotoCount + 1)
        addPhotoContainer.layoutParams?.height = itemWidth.toInt()
        addPhotoContainer.layoutParams?.width = itemWidth.toInt()
        addPhotoContainer.requestLayout()
        galleryContainer.layoutParams?.height = itemWidth.toInt()
        galleryContainer.layoutParams?.width = itemWidth.toInt()
        galleryContainer.requestLayout()
        // The add-photo tile gets a light blue fill and a blue half-dp stroke; the gallery tile
        // below gets grey tones.
        addPhotoContainer.setBackground(
            createRoundedRectangleBackgroundDrawableWithStroke(
                ContextCompat.getColor(context, R.color.sushi_blue_050),
                context.resources.getDimension(R.dimen.corner_radius_base),
                ContextCompat.getColor(context, R.color.sushi_blue_200),
                context.resources.getDimension(R.dimen.half_dp).toInt()
            )
        )
        galleryContainer.setBackground(
            createRoundedRectangleBackgroundDrawableWithStroke(
                ContextCompat.getColor(context, R.color.sushi_grey_100),
                context.resources.getDimension(R.dimen.corner_radius_base),
                ContextCompat.getColor(context, R.color.sushi_color_disabled2),
                context.resources.getDimension(R.dimen.half_dp).toInt()
            )
        )
    }

    private fun initClickListeners() {
        // Both tiles pass this row and the tapped view to the companion functions.
        addPhotoContainer.setOnClickListener { onAddPhotoClicked(this, it) }
        galleryContainer.setOnClickListener { onGalleryClicked(this, it) }
    }

    /**
     * A null argument is ignored and keeps the previous data. A null or empty photo list clears
     * the adapter, and a missing count falls back to 5.
     */
    override fun setData(data: GalleryPhotoRowData?) {
        if (data == null) return
        photoData = data
        if(data.photoList.isNullOrEmpty()) {
            adapter.clearItems()
        } else {
            adapter.setItems(data.photoList)
        }
        setMaxPhotoCount(data.photoCount ?: 5)
    }

    /**
     * Resizes only the add-photo and gallery tiles; photo holders keep the size they computed when
     * they were created.
     */
    fun setMaxPhotoCount(maxPhotoCount: Int) {
        setAddPhotoContainerSize(maxPhotoCount)
    }

    fun getInteraction(): Interaction? {
        return interaction
    }

    fun setInteraction(interaction: Interaction?) {
        this.interaction = interaction
    }

    companion object {

        fun onAddPhotoClicked(
            row: ZGalleryPhotoRow,
            view: View?
        ) {
        }

        fun onGalleryClicked(
            row: ZGalleryPhotoRow,
            view: View?
        ) {
        }
    }

    /**
     * Declares no members; the row only stores it and returns it.
     */
    interface Interaction

    // Callbacks from the photo items shown inside this row.
    interface PhotoInteraction {
        /**
         * When this returns null, each holder sizes itself for 5 photos.
         */
        fun getMaxAllowedPhotosCount(): Int?
        fun onPhotoClicked(position: Int, data: Photo) {}
        fun onPhotoDismissClicked(position: Int, data: Photo) {}
        /**
         * Called only for photos whose upload failed, from a tap on the overlay.
         */
        fun onPhotoRetryClicked(photo: Photo?) {}
    }
}
