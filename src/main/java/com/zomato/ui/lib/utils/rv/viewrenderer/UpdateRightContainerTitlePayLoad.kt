/*
 * Payload holding an optional right container title and a count.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

class UpdateRightContainerTitlePayLoad(
    val title: String? = null,
    val count: Int
)
