/*
 * Serializable bundle of a Zia message's ttl, parent message id, primary flag and option data.
 */
package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

data class ZiaBaseMetaData(
    val ttl: Long,
    val associatedParentInternalMessageId: String?,
    val isPrimaryZiaMessage: Boolean,
    val ziaOptionData: Any?
) : Serializable
