/*
 * Holds four mutable, nullable corner radii, each defaulting to zero, and is Serializable.
 */
package com.zomato.ui.atomiclib.data.interfaces

import java.io.Serializable

data class SnippetCornerRadiusData(
    var topLeftRadius: Float? = 0.0F,
    var topRightRadius: Float? = 0.0F,
    var bottomLeftRadius: Float? = 0.0F,
    var bottomRightRadius: Float? = 0.0F
) : Serializable
