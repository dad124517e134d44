/*
 * Carries the media picker's start-up settings as one Serializable value: selection limits, media
 * type, video duration bounds, source, the res fields and any photos already chosen. equals,
 * hashCode and toString are written by hand and each covers all twelve constructor fields, so two
 * instances built from equal values compare equal and hash alike.
 */
package com.zomato.android.zmediakit.mediapicker.view

import com.zomato.android.zmediakit.photos.photos.model.MediaType
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization fails with NotSerializableException if the runtime objects held in mediaType,
 * selectedMediaSource or the Photo list are not themselves Serializable.
 */
class SelectMediaInitModel(
    @JvmField val shouldShowCameraInGallery: Boolean,
    @JvmField val maxSelectLimit: Int,
    @JvmField val minSelectLimit: Int,
    @JvmField val mediaType: MediaType,
    @JvmField val skipPreview: Boolean,
    @JvmField val videoDurationMin: Int,
    @JvmField val videoDurationLimit: Int,
    @JvmField val selectedMediaSource: SelectMediaSource,
    @JvmField val resName: String?,
    @JvmField val resId: Int?,
    @JvmField val pageAction: String?,
    @JvmField val selectedPhotoList: ArrayList<Photo>?
) : Serializable {
    /**
     * Compares every field; selectedPhotoList uses ArrayList.equals, which is element by element
     * and in order, and a null list equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectMediaInitModel) return false

        if (shouldShowCameraInGallery != other.shouldShowCameraInGallery) return false
        if (maxSelectLimit != other.maxSelectLimit) return false
        if (minSelectLimit != other.minSelectLimit) return false
        if (mediaType != other.mediaType) return false
        if (skipPreview != other.skipPreview) return false
        if (videoDurationMin != other.videoDurationMin) return false
        if (videoDurationLimit != other.videoDurationLimit) return false
        if (selectedMediaSource != other.selectedMediaSource) return false
        if (resName != other.resName) return false
        if (resId != other.resId) return false
        if (pageAction != other.pageAction) return false
        if (selectedPhotoList != other.selectedPhotoList) return false

        return true
    }

    /**
     * Folds the fields in constructor order, multiplying by 31 each time, with a null field adding
     * 0; for example, true hashes to 1231, so with maxSelectLimit 5 the second step gives
     * 31*1231+5 = 38166.
     */
    override fun hashCode(): Int {
        var result = shouldShowCameraInGallery.hashCode()
        result = 31 * result + maxSelectLimit.hashCode()
        result = 31 * result + minSelectLimit.hashCode()
        result = 31 * result + mediaType.hashCode()
        result = 31 * result + skipPreview.hashCode()
        result = 31 * result + videoDurationMin.hashCode()
        result = 31 * result + videoDurationLimit.hashCode()
        result = 31 * result + selectedMediaSource.hashCode()
        result = 31 * result + (resName?.hashCode() ?: 0)
        result = 31 * result + (resId?.hashCode() ?: 0)
        result = 31 * result + (pageAction?.hashCode() ?: 0)
        result = 31 * result + (selectedPhotoList?.hashCode() ?: 0)
        return result
    }

    /**
     * The photo list is printed through its own toString, so each Photo shows however its toString
     * formats it, and a null list prints as "null".
     */
    override fun toString(): String {
        return "SelectMediaInitModel(shouldShowCameraInGallery=$shouldShowCameraInGallery, maxSelectLimit=$maxSelectLimit, minSelectLimit=$minSelectLimit, mediaType=$mediaType, skipPreview=$skipPreview, videoDurationMin=$videoDurationMin, videoDurationLimit=$videoDurationLimit, selectedMediaSource=$selectedMediaSource, resName=$resName, resId=$resId, pageAction=$pageAction, selectedPhotoList=$selectedPhotoList)"
    }
}
