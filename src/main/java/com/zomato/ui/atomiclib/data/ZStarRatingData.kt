/*
 * Turns a nullable StarRatingData into display parts built once in init: a value text, a grey
 * count text and a yellow star icon, while the inherited RatingData fields are copied from the
 * source.
 */
package com.zomato.ui.atomiclib.data

import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit

class ZStarRatingData(
    data: StarRatingData?,
    defaultIconString: String = AtomicUiKit.getString(R.string.icon_font_new_star_rating)
) : RatingData() {

    val ratingValue: ZTextData
    val ratingCount: ZTextData
    val iconData: ZIconData

    init {
        // Prefers the tag text; otherwise wraps the value as text, so a value of 4.2 gives "4.2",
        // and a null data or value gives TextData(null).
        val tagText = data?.tagText ?: TextData(data?.value?.toString())
        ratingValue = ZTextData.create(
            22,
            textData = tagText
        )
        ratingCount = ZTextData.create(
            22,
            textData = data?.subtitle,
            colorRes = R.color.sushi_grey_500
        )
        iconData = ZIconData.create(
            iconData = data?.icon,
            icon = defaultIconString,
            colorRes = R.color.sushi_yellow_700
        )
        tagSize = data?.tagSize
        value = data?.value
        this.tagText = data?.tagText
    }
}
