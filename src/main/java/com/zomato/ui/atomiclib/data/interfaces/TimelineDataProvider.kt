/*
 * Declares the mutable timeline settings a data item exposes: color, type, title, icon and
 * visibility flags, all nullable.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData

interface TimelineDataProvider {
    var timelineColor: ColorData?
    var timelineType: TimelineViewType?
    var showTimeline: Boolean?
    var timelineTitle: TextData?
    var timelineIcon: IconData?
    var showBackwardTimeline: Boolean?
}
