/*
 * A selectable tag option linked to its question by questionID; selected and mandatory can change.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.TagData
import java.io.Serializable

data class RatingTagsData (
    val id: Int,
    val tag: TagData,
    val questionID: Int,
    var selected: Boolean,
    var mandatory: Boolean
): Serializable
