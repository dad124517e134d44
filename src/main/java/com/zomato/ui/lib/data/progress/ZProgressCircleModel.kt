/*
 * A Serializable display model for one progress circle, built from a ProgressCircleModel network
 * object. The value, icon and colors are passed through unchanged, and only the two text fields
 * are wrapped as ZTextData.
 */
package com.zomato.ui.lib.data.progress

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.ZTextData

import java.io.Serializable

data class ZProgressCircleModel(
        val progressValue: Float?,
        val titleData : ZTextData?,
        val iconData : IconData?,
        val subTitleData : ZTextData,
        val activeColor : ColorData?,
        val inactiveColor : ColorData?) : Serializable {

    companion object {
        fun getFromNetworkData(data: ProgressCircleModel) : ZProgressCircleModel {

            // progressValue is copied as it is, with no clamping, and a null value stays null.
            return ZProgressCircleModel(data.progressValue,
                ZTextData.create(13, data.titleData),
                data.iconData,
                ZTextData.create(13, data.subtitleData),
                data.activeColor,
                data.inactiveColor)
        }
    }
 }
