/*
 * Holds the fields shared by tooltip variants, filled from JSON by Gson through the serialized
 * names. It inherits tracking data and exposes the background color, id and click action through
 * its interfaces. Several fields have private setters, so outside code can read them, but only
 * Gson (through reflection) or this class can write them.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.ActionItemInterface
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

abstract class BaseTooltipData : BaseTrackingData(), BackgroundColorProvider, IdentifierInterface, ActionItemInterface {

    @Expose
    @SerializedName("id")
    override val id: String? = null

    @Expose
    @SerializedName("bg_color")
    override var bgColor: ColorData? = null

    @Expose
    @SerializedName("shadow_color")
    var shadowColor: ColorData? = null

    @Expose
    @SerializedName("shadow_offset_y")
    var shadowOffsetY: Float? = null

    @Expose
    @SerializedName("border_color")
    var borderColor: ColorData? = null
        private set

    @Expose
    @SerializedName("border")
    var border: Border? = null
        private set

    /**
     * Gson accepts either radius or corner_radius; if a payload has both, the one that comes last
     * wins.
     */
    @Expose
    @SerializedName(value = "radius", alternate = ["corner_radius"])
    var radius: Float? = null
        private set

    @Expose
    @SerializedName("show_anchor")
    var showAnchor: Boolean? = null

    @Expose
    @SerializedName("right_icon")
    var rightIcon: IconData? = null

    @Expose
    @SerializedName("direction")
    var direction: ZTooltipDataContainer.Direction? = null

    /**
     * Kept private, so callers read it only through actionItemData.
     */
    @Expose
    @SerializedName("click_action")
    private var clickAction: ActionItemData? = null

    @Expose
    @SerializedName("impression_action")
    var impressionAction: ActionItemData? = null
        private set

    @Expose
    @SerializedName("auto_dismiss_delay")
    var autoDismissDelay: Long? = null

    /**
     * Gives ActionItemInterface consumers the click_action value as a read-only property.
     */
    override val actionItemData: ActionItemData?
        get() = clickAction

    /**
     * Default padding is dimen_12 at start and end and size24 at top and bottom. tooltipConfigData
     * below differs only in using dimen_12 on all four sides. Both are mutable defaults set in
     * code, with no serialized name.
     */
    var layoutConfigData: LayoutConfigData = LayoutConfigData(
        paddingStart = R.dimen.dimen_12,
        paddingEnd = R.dimen.dimen_12,
        paddingTop = R.dimen.size24,
        paddingBottom = R.dimen.size24
    )


    var tooltipConfigData: LayoutConfigData = LayoutConfigData(
        paddingStart = R.dimen.dimen_12,
        paddingEnd = R.dimen.dimen_12,
        paddingTop = R.dimen.dimen_12,
        paddingBottom = R.dimen.dimen_12
    )
}
