/*
 * Wraps a nullable list of reaction icons in a serializable value.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.IconData

import java.io.Serializable

data class BaseReactionData(val reactionIcons : List<IconData>?) : Serializable
