/*
 * A container view that turns one ChatMultiItemSelectionSnippetData into a stack of
 * ChatItemSelectionSnippet children, one per section, followed by a bottom button. Each child's
 * stepper callbacks are forwarded to the outer interaction with the section's identifier and the
 * snippet's identifier substituted. updateStepperCount finds a section by identifier in the last
 * bound data and uses that index to reach the matching child. It only works after setData has
 * built the children in section order.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatMultiItemSelectionSnippetData
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

class ChatMultiItemSelectionSnippet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private val interaction: ChatMultiItemSelectionSnippetInteraction? = null
) : FrameLayout(
    context, attrs, defStyleAttr, defStyleRes
), DataBindable<ChatMultiItemSelectionSnippetData> {

    /**
     * Last non-null data bound; updateStepperCount reads it for section lookup, and the child
     * callbacks read it when they fire, so they see the latest bind.
     */
    private var snippetData: ChatMultiItemSelectionSnippetData? = null
    /**
     * Fallback margin for the start, top and end sides when itemSpacing leaves that side null.
     */
    private val defaultSpacing: Int = this.context.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_femto)
    /**
     * Fallback for the bottom margin only, giving sections a larger gap below than around them.
     */
    private val bottomSpacing: Int = this.context.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_macro)
    private val sectionsLayout: LinearLayout
    private val bottomButton: ZButton

    init {
        val view = inflate(context, R.layout.chat_multi_item_selection_snippet, this)
        sectionsLayout = view.findViewById(R.id.item_selection_snippets_layout)
        bottomButton = view.findViewById(R.id.bottom_button)
    }


    /**
     * indexOfFirst yields -1 on no match, and null data also maps to -1; getChildAt(-1) returns
     * null, so the call is skipped. Example: sections [A, B] with sectionId "B" gives index 1, the
     * second child.
     */
    fun updateStepperCount(sectionId: String?, snippetId: String?, newCount: Int?) {
        val itemSelectionSectionIndex = snippetData?.sections?.indexOfFirst { it.sectionIdentifier == sectionId }

        (sectionsLayout?.getChildAt(itemSelectionSectionIndex ?: -1) as? ChatItemSelectionSnippet)?.updateStepperCount(snippetId, newCount)
    }

    /**
     * Declares no members of its own, so an outer listener gets exactly the section listener's
     * callbacks.
     */
    interface ChatMultiItemSelectionSnippetInteraction : ChatItemSelectionSnippet.ChatItemSelectionSnippetInteraction

    /**
     * A null bind returns early and keeps the previous children and button as they were.
     */
    override fun setData(t: ChatMultiItemSelectionSnippetData?) {

        if (t == null) {
            return
        }
        snippetData = t

        // Children are cleared on every bind, so each section's child index matches its position.
        // The layout goes from GONE to visible with at least one section.
        sectionsLayout?.removeAllViews()
        if(sectionsLayout?.visibility == View.GONE && snippetData?.sections?.isNotEmpty() == true) {
            sectionsLayout?.visibility = View.VISIBLE
        }

        snippetData?.sections?.forEachIndexed { index, sectionData ->

            val layoutId = ChatItemSelectionSnippet(
                context,
                interaction = object : ChatItemSelectionSnippet.ChatItemSelectionSnippetInteraction {
                    override fun onItemSelectionStepperDecrement(
                        itemSelectionData: ItemSelectionV2Data,
                        snippetId: String?,
                        sectionId: String?,
                        parentId: String?
                    ) {
                        // The sectionId and parentId reported by the child are ignored; this
                        // section's identifier and the container's snippet identifier are sent
                        // instead.
                        interaction?.onItemSelectionStepperDecrement(itemSelectionData, snippetId, sectionData?.sectionIdentifier, snippetData?.snippetIdentifier)
                    }

                    override fun onItemSelectionStepperIncrement(
                        itemSelectionData: ItemSelectionV2Data,
                        snippetId: String?,
                        sectionId: String?,
                        parentId: String?
                    ) {
                        interaction?.onItemSelectionStepperIncrement(itemSelectionData, snippetId, sectionData?.sectionIdentifier, snippetData?.snippetIdentifier)
                    }

                    // Failures pass through unchanged, with no identifiers added.
                    override fun onItemSelectionIncrementFail(itemSelectionData: ItemSelectionV2Data) {
                        interaction?.onItemSelectionIncrementFail(itemSelectionData)
                    }
                })

            // Despite its name, layoutId holds the child view itself, not a resource id.
            layoutId.apply {
                val params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                // itemSpacing values are in dp and converted to pixels, so start = 8 becomes 8dp
                // worth of pixels. Any null side falls back to the dimension defaults, and the
                // same margins apply to every section.
                params.setMargins(
                    snippetData?.itemSpacing?.start?.dpToPX() ?: defaultSpacing,
                    snippetData?.itemSpacing?.top?.dpToPX() ?: defaultSpacing,
                    snippetData?.itemSpacing?.end?.dpToPX() ?: defaultSpacing,
                    snippetData?.itemSpacing?.bottom?.dpToPX() ?: bottomSpacing
                )
                // The child is filled before it is added, so it enters the layout already bound.
                setData(sectionData)
                sectionsLayout?.addView(layoutId, params)
            }
        }

        // The bottom button is set after the sections on every non-null bind.
        bottomButton?.setButtonDataWithVisibility(snippetData?.bottomButton)
    }

}
