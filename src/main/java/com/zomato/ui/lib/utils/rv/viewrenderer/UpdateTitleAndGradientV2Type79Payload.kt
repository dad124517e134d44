/*
 * Payload with an optional title text and gradient data, plus a required String id.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.text.TextData

class UpdateTitleAndGradientV2Type79Payload(
    val title: TextData? = null,
    val gradientData: GradientColorData? = null,
    val id: String
)
