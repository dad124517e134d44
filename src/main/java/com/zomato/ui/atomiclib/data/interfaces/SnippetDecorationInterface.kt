/*
 * Combines background color and corner radius providers, adding a nullable border color.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.ColorData

interface SnippetDecorationInterface : BackgroundColorProvider, CornerRadiusProvider {
    val borderColor: ColorData?
}
