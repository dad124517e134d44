/*
 * Loads the device's images and/or videos from MediaStore, groups them by album, and tells
 * java.util.Observable subscribers about progress through integer codes. A caller gets the shared
 * instance through getInstance, registers a content observer, and calls fetchData, which fills
 * photosByAlbum and albums; adapters then read them through getMediaList and getAlbumsList.
 * Selection is kept in selectedPhotos, keyed by URI string, and uses the same Photo objects held
 * in the album lists, so the isSelected flags stay consistent. Saved selection is restored into
 * pendingPaths and replayed once the media has loaded. When the last observer leaves, the content
 * observer is unregistered and the shared instance is dropped.
 */
package com.zomato.android.zmediakit.photos.photos.model

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import androidx.collection.SimpleArrayMap
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.JEvent
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.photos.photos.MediaUtils
import com.zomato.android.zmediakit.utils.FileUtils
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.mvvm.RecyclerViewDataInterface
import java.util.Observable
import java.util.Observer
import kotlin.math.min

/**
 * A Repository class which is used to cache device photos.
 * There should only be single instance of this repository.
 * This class is responsible at tracking views which are subscribed
 * to it. When one of Views say ListView is destroyed or no longer
 * needs any media info, it unregister itself.
 * When all the registered views are destroyed this repository
 * sets its instance to null.
 */

class MediaRepository private constructor(context: Context?, private val listener: MediaRepositoryListener?, private val mediaType: MediaType) : Observable() {

    /**
     * Holds the single shared instance; a new one is built only when none exists or the requested
     * media type differs from the cached one.
     */
    companion object {
        const val RES_ID = "res_id"
        const val RES_NAME = "res_name"
        /**
         * Reset to null by deleteObserver once no observers remain, so the next getInstance call
         * builds a fresh repository.
         */
        private var instance: MediaRepository? = null
        private val defaultMediaType = MediaType.IMAGES

        /**
         * Uses the default image type; if an image repository already exists, it is returned
         * unchanged and the listener passed here is ignored.
         */
        @JvmStatic
        fun getInstance(context: Context?, repositoryListener: MediaRepositoryListener?): MediaRepository {
            if (instance == null || instance?.mediaType != defaultMediaType) {
                instance = MediaRepository(context, repositoryListener, defaultMediaType)
            }

            return instance as MediaRepository
        }

        /**
         * Switching media type, for example from IMAGES to VIDEOS, discards the cached instance
         * along with its loaded albums and selection.
         */
        @JvmStatic
        fun getInstance(context: Context, repositoryListener: MediaRepositoryListener?, mediaType: MediaType): MediaRepository {
            if (instance == null || instance?.mediaType != mediaType) {
                instance = MediaRepository(context, repositoryListener, mediaType)
            }

            return instance as MediaRepository
        }

        const val PLACEHOLDER_VIEWTPE = 3

        const val CAMERA_ITEM_VIEWTYPE = 0

        const val VIEW_TYPE_ADD_MORE = 3
    }

    /**
     * Keeps only the application context, so the repository does not hold a reference to an
     * Activity.
     */
    private val context = context?.applicationContext

    // A content observer for observing any change to pictures or videos on the device
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // The Handler is on the main looper, so this re-query runs on the main thread, and
        // observers receive code 2 instead of 1.
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            fetchData(true)
        }
    }

    /**
     * Maps an album name to its media, newest first; the all-media album from
     * MediaUtils.getAlbumNameForType holds every row.
     */
    private var photosByAlbum: SimpleArrayMap<String, ArrayList<Photo>>? = null
    private var albums: LinkedHashMap<String, PhotoAlbum>? = null
    /**
     * Insertion-ordered, so selections are returned in the order they were made.
     */
    private var selectedPhotos: LinkedHashMap<String, Photo>? = null
    private var selectedAlbum: String? = null
    /**
     * URIs restored before any media was loaded; fetchData applies them after its query and then
     * clears this field.
     */
    private var pendingPaths: ArrayList<String>? = null

    /**
     * The content observer and the shared instance are released only when the count reaches zero.
     * The identity check stops a stale repository from clearing a newer instance.
     */
    @Synchronized
    override fun deleteObserver(o: Observer) {
        super.deleteObserver(o)
        if (countObservers() == 0) {
            context?.contentResolver?.unregisterContentObserver(contentObserver)
            if (instance === this) {
                instance = null
            }
        }
    }

    /**
     * Returns a copy, so the caller can change the list without touching the selection map.
     */
    fun getSelectedMedia(): ArrayList<Photo>? {
        return selectedPhotos?.values?.let { it -> ArrayList(it) }
    }

    /**
     * IMAGES_AND_VIDEOS registers the same observer on both URIs, so a change to either one
     * triggers fetchData.
     */
    fun registerContentObserver() {
        if (mediaType === MediaType.IMAGES || mediaType === MediaType.IMAGES_AND_VIDEOS) {
            context?.contentResolver?.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, contentObserver)
        }

        if (mediaType === MediaType.VIDEOS || mediaType === MediaType.IMAGES_AND_VIDEOS) {
            context?.contentResolver?.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, contentObserver)
        }
    }

    // Observers get 0 while loading, 1 when loaded, 2 when updated after a content change and 3 when nothing was found
    fun fetchData(contentChange: Boolean) {
        setChanged()
        notifyObservers(0)
        // Serves the cache without querying only on a normal fetch with both maps non-empty. A
        // content change always re-queries, and observers still receive 0 followed by 1.
        if (!contentChange && photosByAlbum != null && photosByAlbum?.size() != 0 && albums != null && albums?.size != 0) {
            setChanged()
            notifyObservers(1)
            return
        }

        // Index 0 is the id and index 2 the MIME type; the loop below reads them by these
        // positions.
        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION)
        val selection = when (mediaType) {
            MediaType.VIDEOS -> MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            MediaType.IMAGES -> MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            MediaType.IMAGES_AND_VIDEOS -> MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        }

        // Sorted by DATE_ADDED descending, so the first row gives each album its newest item as
        // the cover URI.
        val cursor: Cursor? = context?.contentResolver?.query(MediaStore.Files.getContentUri("external"), projection, selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")
        if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
            if (photosByAlbum == null) {
                photosByAlbum = SimpleArrayMap()
            } else {
                photosByAlbum?.clear()
            }

            if (albums == null) {
                albums = LinkedHashMap()
            } else {
                albums?.clear()
            }

            // Each row is wrapped in its own try, so a bad row is logged and skipped without
            // ending the scan.
            do {
                try {

                    val contentType = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]))
                    val mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(projection[0]))
                    val albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME))
                    val mediaUri = ContentUris.withAppendedId(if (FileUtils.isContentTypeImage(contentType)) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId).toString()
                    val duration = if (!FileUtils.isContentTypeImage(contentType)) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) else null

                    // Created on the first row only, with the full cursor count and the newest
                    // item as its cover.
                    if (albums?.containsKey(MediaUtils.getAlbumNameForType(mediaType)) != true) {
                        val allMediaAlbum = PhotoAlbum(MediaUtils.getAlbumNameForType(mediaType), mediaUri, cursor.count)
                        albums?.put(MediaUtils.getAlbumNameForType(mediaType), allMediaAlbum)
                        photosByAlbum?.put(MediaUtils.getAlbumNameForType(mediaType), ArrayList(cursor.count))
                    }

                    if (albums?.containsKey(albumName) != true) {
                        val album = PhotoAlbum(albumName, mediaUri)
                        albums?.put(albumName, album)
                        photosByAlbum?.put(albumName, ArrayList())
                    }

                    // Reuses a selected Photo with the same URI, so its selected state and any
                    // edited URI survive a refresh.
                    var photo: Photo? = selectedPhotos?.entries?.lastOrNull { entry -> entry.key == mediaUri }?.value

                    if (photo == null) {
                        photo = when {
                            FileUtils.isContentTypeImage(contentType) -> Photo(mediaUri)
                            FileUtils.isContentTypeVideo(contentType) -> Video(mediaUri)
                            else -> null
                        }

                        // A MIME type that is neither image nor video is reported as an event, and
                        // the row is dropped.
                        if (photo == null) {
                            Jumbo.sendToJumbo(JEvent.newBuilder().withEname("invalid_content_type").withVar1(contentType).build())
                        }
                    }

                    // Duration is only read for non-image rows and applies only when the object is
                    // a Video.
                    if (duration != null) {
                        (photo as? Video)?.duration = duration
                    }

                    if (photo != null) {
                        photosByAlbum?.get(MediaUtils.getAlbumNameForType(mediaType))?.add(photo)
                        // The count grows only for items actually added, since rows with unknown
                        // types never reach here.
                        albums?.get(albumName)?.let { it.photoCount++ }
                        photosByAlbum?.get(albumName)?.add(photo)
                    }

                } catch (exception: Exception) {
                    AtomicUiKit.logException(exception)
                }
            } while (cursor.moveToNext() && !cursor.isAfterLast)

            cursor.close()

            // Restored paths can be matched only now that the all-media list exists.
            pendingPaths?.let { addNewPaths(it) }
            pendingPaths = null

            val result: Int = when (contentChange) {
                true -> 2
                false -> 1
            }

            setChanged()
            notifyObservers(result)

        } else {
            cursor?.close()
            setChanged()
            notifyObservers(3)
        }
    }

    /**
     * With no album chosen, the all-media album for this type is used.
     */
    fun getSelectedAlbum(): String {
        return selectedAlbum ?: MediaUtils.getAlbumNameForType(mediaType)
    }

    fun setSelectedAlbum(album: String?) {
        this.selectedAlbum = album
        setChanged()
        // Observers get 4 when the selected album changes
        notifyObservers(4)
    }

    /**
     * Marks the shared Photo object itself, so the grid shows it as selected without a lookup.
     */
    fun selectPhoto(photo: Photo) {
        if (selectedPhotos == null) {
            selectedPhotos = LinkedHashMap()
        }
        photo.isSelected = true
        selectedPhotos?.put(photo.imageUri, photo)
    }

    /**
     * Clears earlier selections and their flags first, so only one item stays selected.
     */
    fun selectSinglePhoto(photo: Photo) {
        if (selectedPhotos == null) {
            selectedPhotos = LinkedHashMap()
        } else {
            clearSelectedMedia()
        }
        photo.isSelected = true
        selectedPhotos?.put(photo.imageUri, photo)
    }

    /**
     * Both removes the entry and clears its flag; an unknown URI does nothing.
     */
    fun unselectPhoto(imageUri: String) {
        val photo = selectedPhotos?.remove(imageUri)
        photo?.isSelected = false
    }

    /**
     * Re-keys the entry under the edited URI. Removing and then putting moves it to the end of the
     * selection order. Returns null when oldUri was not selected.
     */
    fun handleEditedImage(oldUri: String, newUri: String): Photo? {
        val photo = selectedPhotos?.remove(oldUri)
        return if (photo != null) {
            photo.imageUri = newUri
            selectedPhotos?.put(newUri, photo)
            photo
        } else {
            null
        }
    }

    /**
     * Saves only the URI keys; the Photo objects are rebuilt by matching after the next fetch.
     */
    fun onSaveInstanceState(outState: Bundle) {
        outState.putString("selected_album", selectedAlbum)
        selectedPhotos?.let {
            outState.putStringArrayList("selected_media_string_list", ArrayList(it.keys))
        }
    }

    /**
     * Restoring happens in stages: saved album, saved URIs, a serialized Photo list, and then
     * shared-intent streams. The stream stage runs only when nothing has created selectedPhotos
     * yet.
     */
    fun onRestoreInstanceState(bundle: Bundle?) {
        if (bundle == null) {
            return
        }

        // Existing in-memory state wins over the bundle, so a surviving shared instance is not
        // overwritten.
        if (selectedAlbum == null) {
            selectedAlbum = bundle.getString("selected_album")
        }

        if (selectedPhotos == null) {
            val mediaPaths: ArrayList<String>? = bundle.getStringArrayList("selected_media_string_list")
            if (mediaPaths != null) {
                pendingPaths = mediaPaths
                addNewPaths(mediaPaths)
            }


            // The items are added directly without setting isSelected, unlike addNewPaths.
            @Suppress("UNCHECKED_CAST")
            val mediaList = bundle.getSerializable("selected_media_photo_list") as ArrayList<Photo>?
            if (mediaList != null && mediaList.isNotEmpty()) {
                val size = mediaList.size

                if (selectedPhotos == null) {
                    selectedPhotos = LinkedHashMap(size)
                }

                for (i in 0 until size) {
                    mediaList.getSafely(i)?.let {
                        selectedPhotos?.put(it.imageUri, it)
                    }
                }
            }
        }

        if (selectedPhotos != null) {
            return
        }

        // Used for media shared into the app; the listener is told that loading started before the
        // URIs are parsed.
        if (bundle.containsKey(Intent.EXTRA_STREAM)) {
            listener?.onStreamLoadingStarted()
            // A single stream is one Uri under EXTRA_STREAM; otherwise EXTRA_STREAM holds a list.
            if (!bundle.getBoolean("EXTRA_MULTIPLE_PHOTOS")) {
                val uri = bundle.getParcelable<Uri?>(Intent.EXTRA_STREAM)
                uri?.let {
                    val path = it.toString()
                    if (!TextUtils.isEmpty(path)) {
                        addNewPaths(listOf(path))
                        listener?.onStreamLoadingFinished()
                    } else {
                        listener?.onStreamLoadingError()
                    }
                }
            } else {
                // An absent or empty list ends the method without a finished or error callback.
                val urisFromBundle = bundle.getParcelableArrayList<Parcelable?>(Intent.EXTRA_STREAM)
                if (urisFromBundle == null || urisFromBundle.isEmpty()) {
                    return
                }
                val uriListSize = urisFromBundle.size
                // At most 10 shared items are taken; for example, 14 URIs give max = 10.
                val max = min(uriListSize, 10)

                val uriStringList = ArrayList<String>(uriListSize)

                for (i in 0 until max) {
                    val uriFromList = urisFromBundle.getSafely(i)
                    val uriAsString = "$uriFromList"
                    if (uriAsString.isNotEmpty()) {
                        uriStringList.add(uriAsString)
                    }
                }

                // The listener hears the result before the paths are matched against loaded media.
                listener?.let {
                    if (uriStringList.isEmpty()) {
                        it.onStreamLoadingError()
                    } else {
                        it.onStreamLoadingFinished()
                    }
                }

                addNewPaths(uriStringList)
            }
        }
    }

    /**
     * Creates the selection map even for an empty list. Matching only happens against media that
     * has already loaded, so before fetchData nothing is selected.
     */
    fun addNewPaths(newUris: List<String>) {
        val numNewPaths = newUris.size
        if (selectedPhotos == null) {
            selectedPhotos = LinkedHashMap(numNewPaths)
        }
        for (i in 0 until numNewPaths) {
            try {
                val imageUri = Uri.parse(newUris[i])
                // Matching uses the all-media list, so a URI is found whatever album is selected.
                val imageList = photosByAlbum?.get(MediaUtils.getAlbumNameForType(mediaType))

                if (imageList != null) {
                    val imageCount = imageList.size

                    for (j in 0 until imageCount) {
                        // Compares only the trailing numeric ids. parseId throws on a non-numeric
                        // last segment, and the catch below then skips that path.
                        if (imageList[j].imageUri != null && imageUri != null && ContentUris.parseId(Uri.parse(imageList[j].imageUri)) == ContentUris.parseId(imageUri)) {
                            val photo = imageList[j]
                            photo.isSelected = true
                            selectedPhotos?.put(photo.imageUri, photo)
                        }
                    }
                }
            } catch (e: Exception) {
                AtomicUiKit.logException(e)
                continue
            }
        }
    }

    /**
     * Returns the live all-media list, not a copy, or a new empty list before any data has loaded.
     */
    fun getAllPhotosList(): ArrayList<Photo>? {
        return if (photosByAlbum != null && photosByAlbum?.size()!! > 0) {
            photosByAlbum?.get(MediaUtils.getAlbumNameForType(mediaType)) ?: ArrayList()
        } else {
            ArrayList()
        }
    }

    /**
     * The optional camera tile comes first, followed by the selected album's media.
     */
    fun getMediaList(shouldAddCameraItem: Boolean): ArrayList<CustomMediaData> {
        val customMediaList = ArrayList<CustomMediaData>()

        if (shouldAddCameraItem) {
            customMediaList.add(0, CustomMediaData { CAMERA_ITEM_VIEWTYPE })
        }

        val mediaList = photosByAlbum?.get(getSelectedAlbum())
        if (mediaList != null) {
            customMediaList.addAll(mediaList)
        }

        // Pads to a multiple of three with three to five placeholders. For example, 7 items give
        // remainder 1 and 5 placeholders (12 total); 9 give remainder 0, then 3, and 3
        // placeholders (12).
        val listExtras = customMediaList.size % 3
        val placeholderItemCount = 6 - (listExtras.takeIf { it != 0 } ?: 3)

        // Adding custom dummy items in the end to make the overall list accomodate a placeholder or an actual view in each recyclerview box
        for (i in 0 until placeholderItemCount) {
            customMediaList.add(CustomMediaData { PLACEHOLDER_VIEWTPE })
        }

        return customMediaList
    }

    /**
     * Wraps each album in insertion order, so the all-media album created on the first row comes
     * first.
     */
    fun getAlbumsList(): ArrayList<RecyclerViewDataInterface?> {
        val customAlbumsList = ArrayList<RecyclerViewDataInterface?>(albums?.size ?: 0)
        albums?.values?.forEach { album -> customAlbumsList.add(Album(album, mediaType)) }
        return customAlbumsList
    }

    /**
     * The add-more tile is always appended, even when nothing is selected.
     */
    fun getSelectedMediaList(source: SelectMediaSource?): ArrayList<CustomMediaData>? {
        val mediaList = ArrayList<CustomMediaData>()
        selectedPhotos?.let { mediaList.addAll(it.values) }
        mediaList.add(CustomMediaData { VIEW_TYPE_ADD_MORE })
        return mediaList
    }

    /**
     * Only a count of exactly 1 is singular; 0 uses the plural strings.
     */
    fun getPreviewSubtitle(source: SelectMediaSource): String? {
        val selectedPhotosCount = getSelectedMediaSize()
        val isUploading: Boolean = source == SelectMediaSource.PHOTO_UPLOAD || source == SelectMediaSource.EXTERNAL_PHOTO_SHARE || source == SelectMediaSource.EDIT_PROFILE
        return if (selectedPhotosCount == 1) {
            if (isUploading) AtomicUiKit.getString(R.string.selected_media_preview_subtitle_uploading_singular) else AtomicUiKit.getString(R.string.selected_media_preview_subtitle_posting_singular)
        } else {
            if (isUploading) AtomicUiKit.getString(R.string.selected_media_preview_subtitle_uploading_plural) else AtomicUiKit.getString(R.string.selected_media_preview_subtitle_posting_plural)
        }
    }

    fun getSelectedMediaSize(): Int {
        return selectedPhotos?.size ?: 0
    }

    /**
     * Flags are cleared before the map, because the same Photo objects stay in the album lists and
     * would otherwise still show as selected.
     */
    fun clearSelectedMedia() {
        val selectedMediaSize = selectedPhotos?.size ?: 0

        if (selectedPhotos == null || selectedMediaSize == 0) {
            return
        }

        selectedPhotos?.let {
            val selectedMediaEntrySet = it.entries.iterator()
            while (selectedMediaEntrySet.hasNext()) {
                val entryValue = selectedMediaEntrySet.next().value
                entryValue?.isSelected = false
            }
            selectedPhotos?.clear()
        }
    }

    /**
     * Callbacks for loading media shared through an intent, called only from
     * onRestoreInstanceState.
     */
    interface MediaRepositoryListener {
        fun onStreamLoadingStarted()
        fun onStreamLoadingFinished()
        fun onStreamLoadingError()
    }
}
