package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * Every getter may return null and every setter accepts null, so callers must handle an unset
 * timeline value.
 */
interface TimelineDataProvider {
    fun getTimelineColor(): ColorData?

    fun getTimelineType(): TimelineViewType?

    fun getShowTimeline(): Boolean?

    fun getTimelineTitle(): TextData?

    fun getTimelineIcon(): IconData?

    fun getShowBackwardTimeline(): Boolean?

    fun setTimelineColor(color: ColorData?)

    fun setShowTimeline(show: Boolean?)

    fun setTimelineTitle(title: TextData?)

    fun setTimelineType(type: TimelineViewType?)

    fun setTimelineIcon(icon: IconData?)

    fun setShowBackwardTimeline(show: Boolean?)

}
