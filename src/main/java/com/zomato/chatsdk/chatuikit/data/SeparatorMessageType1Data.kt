/*
 * Carries a separator chat message's text and optional colors, together with the shared message
 * fields overridden from ChatCollectionData and the corner radii overridden from
 * RoundedShapeInterface.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

/**
 * Radii and backgroundColor are var, so they can change after construction, and equality and copy
 * use every constructor property.
 */
data class SeparatorMessageType1Data(
    val message: TextData,
    var backgroundColor: ColorData? = null,
    val strokeColor: ColorData? = null,
    override val messageId: String,
    override var internalMessageId: String?,
    override val owner: OwnerData?,
    override var timestamp: Long,
    override var isLastMessageInCollection: Boolean? = true,
    override var isLastMessageInWindow: Boolean? = null,
    override var hasPrimaryUserRead: Boolean?,
    override var timeData: TextData? = null,
    override var bottomRadius: Float? = null,
    override var topRadius: Float? = null
): ChatCollectionData, RoundedShapeInterface
