/*
 * Describes one horizontal list snippet: its child items and the settings a renderer reads for
 * styling, layout-manager choice, decoration, scroll, load-more, tracking, accessibility and
 * sizing. Most values arrive as constructor parameters, which also implement the many interface
 * properties. A few mutable body fields, such as the tracking flags, position, paging and animator
 * choice, start at fixed defaults. Flag pairs such as shouldAddDecoration with isDecorationAdded
 * hold plain state on the item that callers read and set. copy builds a fresh instance with new
 * items but carries over only part of the configuration.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import android.view.View
import androidx.recyclerview.widget.SnapHelper

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IdentificationData
import com.zomato.ui.atomiclib.data.IdentityProvider
import com.zomato.ui.atomiclib.data.SnippetBackgroundConfigData
import com.zomato.ui.atomiclib.data.SnippetBorderGradientConfigData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundAsImageInterface
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.MetadataInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetDimension
import com.zomato.ui.atomiclib.data.interfaces.SnippetPositionalInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import com.zomato.ui.atomiclib.snippets.LoadMoreConfig
import com.zomato.ui.atomiclib.snippets.SnippetHighlightData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.helper.RvScrollDataProvider
import com.zomato.ui.atomiclib.utils.rv.helper.SpacingConfigDecoration
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.DecorationToggleInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.RemoveOffsetInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.SnippetHighlightInterface

/**
 * These are the allowed values for itemAnimatorType, also listed in the ItemAnimatorType string
 * definition. itemAnimatorType itself is a plain nullable String, so nothing enforces them at
 * runtime.
 */
const val DEFAULT_ITEM_ANIMATOR = "default"
const val SQUEEZE_ADD_REMOVE_ITEM_ANIMATOR = "squeeze_add_remove"

/**
 * The class is open, so subclasses may override its open members, such as the staggered-grid
 * settings and load-more state. For sizing, height defaults to Int.MIN_VALUE, noOfItemsPerScreen
 * to null and quantity to 0, and viewAccessibilityMode defaults to
 * View.IMPORTANT_FOR_ACCESSIBILITY_YES. Each instance creates its own scrollData unless one is
 * passed in; copy passes it in, so a copy and its source share one RecyclerViewScrollData object.
 */
open class HorizontalRvData (
        override var horizontalListItems: List<UniversalRvData>? = null,
        override var bgColor: ColorData? = null,
        override var listType: String? = null,
        var snippetBackgroundConfigData: SnippetBackgroundConfigData? = null,
        var bgGradient: GradientColorData? = null,
        var snapHelperObject: SnapHelper? = null,
        var isDecorationAdded: Boolean? = true,
        var internalSpacingDecoration: SpacingConfigDecoration? = null,
        var shouldAddDecoration: Boolean? = true,
        override var spacingConfiguration: SpacingConfiguration? = null,
        open var shouldUseStaggeredGridLayoutManager: Boolean = false,
        open var totalStaggeredGridLayoutManagerSpan: Int = DEFAULT_STAGGERED_GRID_LAYOUT_MANAGER_TOTAL_SPAN,
        override val scrollData: RecyclerViewScrollData = RecyclerViewScrollData(),
        var bgColorHex: String? = null,
        override var id: String? = null,
        open override var loadMoreConfig: LoadMoreConfig? = null,
        open override var lastRequestLoadMoreRequestState: UniversalAdapter.LoadMoreRequestState? = null,
        val shouldAddCompletelyVisibleScrollListener: Boolean = false,
        var isCompletelyVisibleScrollListenerAdded: Boolean = false,
        val shouldStopVideosOnScroll: Boolean = true,
        var snippetBorderGradientConfigData: SnippetBorderGradientConfigData? = null,
        var isOverScrollModeEnabled: Boolean = true,
        var shouldClipToPadding: Boolean = false,
        var shouldContainerClipChildren: Boolean = false,
        var shouldApplyGradientEndtoEnd: Boolean = false,
        override var topRadius: Float? = null,
        override var bottomRadius: Float? = null,
        override var highlightData: SnippetHighlightData? = null,
        override var identificationData: IdentificationData? = null,
        override var shouldRemoveOffset: Boolean? = null,
        var layoutConfigData: LayoutConfigData? = null,
        // these params are used to handle SnippetDimension
        override var height: Int = Int.MIN_VALUE,
        override var noOfItemsPerScreen: Float? = null,
        override var border: Border? = null,
        override var subtitleData: TextData? = null,
        override var titleData: TextData? = null,
        override var imageData: ImageData? = null,
        val showAsSingleSnippet: Boolean? = null,
        var shouldUseContainerWidthForVisibleCards: Boolean? = null,
        override val metadata: Any? = null,
        override var quantity: Int = 0,
        override var shouldUseDecoration: Boolean? = null,
        override var shouldUseBorderDecoration: Boolean? = null,
        val bottomTag: TagData? = null,
        var contentDescription: AccessibilityVoiceOverData? = null,
        var viewAccessibilityMode: Int = View.IMPORTANT_FOR_ACCESSIBILITY_YES,
        var allowViewAccessibilityHeading : Boolean = false,
) :
        BaseTrackingData(),
        UniversalRvData,
        BackgroundColorProvider,
        SpacingConfigurationHolder,
        BaseHorizontalData,
        IdentityProvider,
        SnippetPositionalInterface,
        IdentifierInterface,
        RvScrollDataProvider,
        RoundedShapeInterface,
        SnippetHighlightInterface,
        SnippetDimension,
        RemoveOffsetInterface,
        DescriptiveTitleInterface,
        BackgroundAsImageInterface,
        BorderProvider,
        MetadataInterface,
        DecorationToggleInterface {

    // Body fields are not constructor parameters, so copy never carries them over and each copy
    // restarts with these defaults.
    var isHorizontalImpressionTracked: Boolean = false
    var pageConfig: PagingConfig? = null
    var titleAlignment: String? = null
    override var isTracked: Boolean = false

    var addInitialSpacing = true

    // Starts at Int.MIN_VALUE rather than 0, so a real position of 0 can be told apart from the
    // unset default.
    override var position: Int = Int.MIN_VALUE

    companion object {
        /**
         * Default for totalStaggeredGridLayoutManagerSpan, giving one span unless a caller or
         * subclass supplies another value.
         */
        const val DEFAULT_STAGGERED_GRID_LAYOUT_MANAGER_TOTAL_SPAN = 1
    }

    var shouldUseFlexBoxLayoutManager: Boolean = false

    // Expected to hold DEFAULT_ITEM_ANIMATOR or SQUEEZE_ADD_REMOVE_ITEM_ANIMATOR and starts as
    // null.
    var itemAnimatorType: String? = null

    // Returns a new HorizontalRvData with the given items and sixteen fields taken from this
    // instance. Every other constructor parameter goes back to its default; for example,
    // topRadius, highlightData and layoutConfigData become null and height returns to
    // Int.MIN_VALUE. The result is always exactly HorizontalRvData, even when copy is called on a
    // subclass, and open members such as loadMoreConfig are read through any subclass override.
    fun copy(horizontalListItems: List<UniversalRvData>) =
            HorizontalRvData(
                    horizontalListItems = horizontalListItems,
                    bgColor = bgColor,
                    listType = listType,
                    snippetBackgroundConfigData = snippetBackgroundConfigData,
                    bgGradient = bgGradient,
                    snapHelperObject = snapHelperObject,
                    isDecorationAdded = isDecorationAdded,
                    internalSpacingDecoration = internalSpacingDecoration,
                    shouldAddDecoration = shouldAddDecoration,
                    spacingConfiguration = spacingConfiguration,
                    shouldUseStaggeredGridLayoutManager = shouldUseStaggeredGridLayoutManager,
                    totalStaggeredGridLayoutManagerSpan = totalStaggeredGridLayoutManagerSpan,
                    scrollData = scrollData,
                    bgColorHex = bgColorHex,
                    id = id,
                    loadMoreConfig = loadMoreConfig,
                    lastRequestLoadMoreRequestState = lastRequestLoadMoreRequestState
            )
}
