/*
 * Describes a message owner whose identity rests on type, client id and id, while picture, name
 * and designation are display data.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class OwnerData(
    val ownerType: OwnerType,
    val ownerClientId: Int,
    val ownerId: String,
    var senderInfoId: String? = null,
    var ownerPicture: ImageData? = null,
    var ownerName: TextData? = null,
    val ownerDesignation: TextData? = null,
) : Serializable {

    /**
     * Owners match when type, id and client id are equal, whatever their name or picture; a
     * non-OwnerData or a differing type falls back to identity comparison.
     */
    override fun equals(other: Any?): Boolean {
        val item = (other as? OwnerData)
        if (item != null && ownerType == item.ownerType) {
            return ownerId == item.ownerId && ownerClientId == item.ownerClientId
        }
        return super.equals(other)
    }

    /**
     * Hashes only the three fields equals compares, so equal owners always share a hash.
     */
    override fun hashCode(): Int {
        var result = ownerType.hashCode()
        result = 31 * result + ownerClientId.hashCode()
        result = 31 * result + ownerId.hashCode()

        return result
    }
}
