/*
 * Holds the look of a feedback media snippet for the shared recycler-view framework: corner radii,
 * border and background colour. All four are nullable and mutable. It joins that framework through
 * the interfaces it implements, but supplies no spacing or layout configuration of its own.
 */
package com.zomato.android.zmediakit.feedbackMediaSnippet

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.LayoutConfigDataHolder
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

data class FeedbackMediaSnippetData(
    override var topRadius: Float? = null,
    override var bottomRadius: Float? = null,
    override var border: Border? = null,
    override var bgColor: ColorData? = null
) : BaseTrackingData(), UniversalRvData, SpacingConfigurationHolder, LayoutConfigDataHolder,
    RoundedShapeInterface, BorderProvider, BackgroundColorProvider {
    /**
     * Always null, so this item never supplies custom spacing.
     */
    override val spacingConfiguration: SpacingConfiguration?
        get() = null

    /**
     * Always null as well, so no layout configuration comes from this item.
     */
    override val layoutConfigData: LayoutConfigData?
        get() = null

    /**
     * Only topRadius, bottomRadius, border and bgColor vary in this text; every other field it
     * lists is a fixed literal. The generated data-class equals and hashCode still compare just
     * those four constructor values.
     */
    override fun toString(): String {
        return "FeedbackMediaSnippetData(heading=null, isVisible=false, journeyConfig=null, extraData=null, " +
                "selectedPhotoList=null, addPhotosBtnData=null, uploadPhotoUrl=null, shouldShowOverlayAnimation=null, " +
                "spacingConfiguration=null, isExpanded=false, isExpandable=false, leftConfigIcon=null, " +
                "layoutConfigData=null, journeyLeftImage=null, topRadius=" + topRadius +
                ", bottomRadius=" + bottomRadius + ", border=" + border +
                ", maxVisiblePhoto=null, photoFormBottomPadding=null, bgColor=" + bgColor + ")"
    }
}
