/*
 * Renders a chat section as a styled header text view above a vertical list of item-selection
 * stepper rows built from ChatItemSelectionSectionData. setData stores the section, styles the
 * header, then rebuilds the container with one ItemSelectionV2Snippet per item in list order.
 * Stepper callbacks from each row are forwarded to the optional interaction listener along with
 * the item's snippetId. updateStepperCount relies on that order, so it only works after setData
 * has bound the section.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatItemSelectionSectionData
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

class ChatItemSelectionSnippet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private var interaction: ChatItemSelectionSnippetInteraction? = null
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), DataBindable<ChatItemSelectionSectionData> {

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface ChatItemSelectionSnippetInteraction {
        fun onItemSelectionIncrementFail(data: ItemSelectionV2Data) {}

        /**
         * This class passes only data and snippetId, so sectionId and parentId stay null for calls
         * made from here.
         */
        fun onItemSelectionStepperDecrement(
            data: ItemSelectionV2Data,
            snippetId: String? = null,
            sectionId: String? = null,
            parentId: String? = null
        ) {}

        fun onItemSelectionStepperIncrement(
            data: ItemSelectionV2Data,
            snippetId: String? = null,
            sectionId: String? = null,
            parentId: String? = null
        ) {}
    }

    /**
     * Kept from the last non-null setData so updateStepperCount can map a snippetId to a child
     * index.
     */
    private var sectionData: ChatItemSelectionSectionData? = null

    /**
     * Used as the header background when the data gives no colour, while transparentColor is used
     * when no border colour is given.
     */
    private val surfaceColor = getResolvedColorToken(context, ColorToken.COLOR_SURFACE_PRIMARY)
    private val transparentColor = getResolvedColorToken(context, ColorToken.COLOR_BASE_TRANSPARENT)
    private val headerView: StaticTextView?
    private val sectionsContainer: LinearLayout?

    init {
        // Passing this as the root attaches the inflated layout to this view; the lookups may
        // return null, so both view fields are nullable.
        val rootView = View.inflate(context, R.layout.chat_item_selection_snippet, this)
        headerView = rootView.findViewById(R.id.header)
        sectionsContainer = rootView.findViewById(R.id.sections_container)
        orientation = VERTICAL
    }

    fun setInteraction(interaction: ChatItemSelectionSnippetInteraction?) {
        this.interaction = interaction
    }

    /**
     * Uses the item's position as the child index: with items whose snippetIds are a, b, c, the id
     * b gives index 1 and updates child 1. With no bound section, no match or a null count,
     * nothing changes.
     */
    fun updateStepperCount(snippetId: String?, newCount: Int?) {
        val index = sectionData?.items?.indexOfFirst { item -> item.snippetId == snippetId } ?: -1
        if (index != -1 && newCount != null) {
            val child = sectionsContainer?.getChildAt(index)
            if (child is ItemSelectionV2Snippet) {
                child.updateStepperCount(newCount)
            }
        }
    }

    override fun setData(t: ChatItemSelectionSectionData?) {
        // A null argument returns at once and keeps the previous binding and views.
        val data = t ?: return
        sectionData = data

        val topRadius = data.headerContainerData?.topRadius?.dpToPXFloat() ?: 0f
        val bottomRadius = sectionData?.headerContainerData?.bottomRadius?.dpToPXFloat() ?: 0f

        // The first four entries are filled with topRadius and the last four with bottomRadius,
        // each converted from dp to pixels.
        val radii = floatArrayOf(
            topRadius, topRadius, topRadius, topRadius,
            bottomRadius, bottomRadius, bottomRadius, bottomRadius
        )

        headerView?.setTextData(
            ZTextData.create(33, sectionData?.headerContainerData?.headerTextData)
        )

        // The border colour is the first entry of the colour list, read through getSafely; the
        // width is converted to pixels and truncated to an int, or 0 when absent.
        headerView?.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            getColorFromData(context, data.headerContainerData?.headerBgColor) ?: surfaceColor,
            radii,
            getColorFromData(context, data.headerContainerData?.border?.colors?.getSafely(0)) ?: transparentColor,
            data.headerContainerData?.border?.width?.dpToPXFloat()?.toInt() ?: 0
        )

        headerView?.setPaddingFromSpacingConfigData(data.headerContainerData?.spacingConfigData)

        // Existing children are cleared on every bind, so the container holds one view per item in
        // list order. A hidden container is shown again when the new data has items.
        sectionsContainer?.removeAllViews()
        // Only the GONE state is checked, so an INVISIBLE container keeps its state. A null or
        // empty item list leaves a GONE container hidden.
        if (sectionsContainer?.visibility == View.GONE) {
            if (data.items?.isNotEmpty() == true) {
                sectionsContainer?.visibility = View.VISIBLE
            }
        }

        data.items?.forEach {
            val snipView = ItemSelectionV2Snippet(context, object : ItemSelectionV2Snippet.ItemSelectionV2Interaction {
                // The interaction field is read when the callback fires, so a listener set later
                // through setInteraction also reaches rows that already exist.
                override fun onStepperIncrement(data: ItemSelectionV2Data) {
                    interaction?.onItemSelectionStepperIncrement(data, data.snippetId)
                }

                override fun onStepperDecrement(data: ItemSelectionV2Data) {
                    interaction?.onItemSelectionStepperDecrement(data, data.snippetId)
                }

                override fun onIncrementFail(data: ItemSelectionV2Data) {
                    interaction?.onItemSelectionIncrementFail(data)
                }

            })
            snipView.setData(it)
            // Section-level spacing is applied after the item's own setData, and the same spacing
            // is used for every row.
            snipView.setPaddingFromSpacingConfigData(sectionData?.spacingConfigData)
            sectionsContainer?.addView(snipView)
        }

    }

}
