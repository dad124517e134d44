/*
 * Shows a horizontally scrolling row of quick pills and works out their shared line count, and
 * optionally their widths, before they are bound. setPillsData measures each item with a throwaway
 * ZButton that is never added to the layout. It writes the resulting width (in one mode) and the
 * capped line count back into the item objects, then hands them to the UniversalAdapter, whose
 * QuickPillsVR renderer receives this snippet as its interaction. Taps on pills come back through
 * onPillSelected and onPillLongClicked and go to the listener set by setInteraction; if no
 * listener is set, they are dropped.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.QuickPillsItemData
import com.zomato.chatsdk.chatuikit.helpers.buttonDrawablePadding
import com.zomato.chatsdk.chatuikit.helpers.getPillsWidth
import com.zomato.chatsdk.chatuikit.helpers.getQuickPillMaxWidth
import com.zomato.chatsdk.chatuikit.helpers.resolveAndSetType
import com.zomato.chatsdk.chatuikit.helpers.singleLinePillMaxWidth
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.rv.renderers.QuickPillsVR
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class QuickPillsSnippet @JvmOverloads constructor(ctx: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0,
                                                  defStyleRes: Int = 0) :
    LinearLayout(ctx, attrs, defStyleAttr, defStyleRes),
    QuickPill.QuickPillsInteraction {

    /**
     * The list is rebuilt on each read from the adapter's current items, in adapter order. It
     * keeps only QuickPillsItemData entries whose button text is non-null.
     */
    val pillsDataForJumboLog: List<String>
        get() {
            val resultList = mutableListOf<String>()
            adapter.items.forEach {
                (it as? QuickPillsItemData)?.let {
                    it.buttonData?.text?.let {
                        resultList.add(it)
                    }
                }
            }
            return resultList
        }


    private val pillsRecyclerView: RecyclerView
    /**
     * The renderer receives this snippet, which implements QuickPillsInteraction; the adapter
     * stays empty until setPillsData adds items.
     */
    val adapter = UniversalAdapter(
        mutableListOf(QuickPillsVR(this))
    )
    private var interaction: QuickPillsSnippetInteraction? = null
    /**
     * Line cap used when setPillsData is called without maxDisplayLines.
     */
    val defaultMaxLines = 3

    init {
        View.inflate(ctx, R.layout.quick_pills_snippet, this)
        pillsRecyclerView = findViewById(R.id.recyclerView)
        orientation = VERTICAL
        pillsRecyclerView?.layoutManager = LinearLayoutManager(
            context, RecyclerView.HORIZONTAL, false
        )
        pillsRecyclerView?.adapter = adapter
        pillsRecyclerView.setBackgroundColor(
            ChatUiKit.getColor(
                context,
                ColorData(
                    bucketData = BucketData(ColorToken.COLOR_SURFACE_PRIMARY)
                )
            )
                ?: ChatUiKit.getColor(context, R.color.sushi_white)
        )

    }

    /**
     * Replaces the whole list, and a null shouldSetMaxWidth is treated like true. For example,
     * measured line counts of 1, 2 and 4 with the default cap of 3 give every pill lines = 3,
     * while counts of 1 and 2 give 2. An empty list leaves maxLines at 1.
     */
    fun setPillsData(
        pills: List<QuickPillsItemData>,
        maxDisplayLines: Int? = null,
        shouldSetMaxWidth: Boolean?
    ) {
        var maxLines = 1
        adapter.clearItems()
        // The scroll position is reset so the new row starts at its first pill rather than at the
        // old offset.
        pillsRecyclerView.scrollToPosition(0)
        var maxDisplayLinesNew = maxDisplayLines ?: defaultMaxLines
        // Each pill is measured off-screen to find the largest line count, capped by maxDisplayLinesNew
        if (shouldSetMaxWidth != false) {
            for (pill in pills) {
                val pillView = ZButton(context)
                pill.buttonData.type = pill.buttonData.type ?: "outline"
                pillView.setButtonData(pill.buttonData)
                pillView.resolveAndSetType(pill.buttonData.font?.getTextSizeFromData() ?: 13)
                pillView.compoundDrawablePadding = buttonDrawablePadding
                pillView.maxWidth = context.getQuickPillMaxWidth().toInt()
                // measure(0, 0) passes UNSPECIFIED specs, so the button sizes to its content up to
                // maxWidth; this first pass gives getPillsWidth its input.
                pillView.measure(0, 0)
                val width = context.getPillsWidth(pillView)
                pillView.width = width
                // The width is stored on the item so that QuickPill.setData applies the same width
                // when the pill is bound.
                pill.width = width
                // The button is measured again after its width is fixed, because the line count
                // depends on that width.
                pillView.measure(0, 0)
                if (pillView.lineCount > maxLines)
                    maxLines = pillView.lineCount
            }
            // This keeps the smaller of the largest measured line count and the cap.
            maxDisplayLinesNew = if (maxLines <= maxDisplayLinesNew) {
                maxLines
            } else {
                maxDisplayLinesNew
            }
        }else{
            // Without the width step, each pill wraps only at the single-line max width and keeps
            // its own natural width.
            for (pill in pills) {
                val pillView = ZButton(context)
                pill.buttonData.type = pill.buttonData.type ?: "outline"
                pillView.setButtonData(pill.buttonData)
                pillView.compoundDrawablePadding = buttonDrawablePadding
                pillView.maxWidth = context.singleLinePillMaxWidth().toInt()
                pillView.resolveAndSetType(pill.buttonData.font?.getTextSizeFromData() ?: 13)
                pillView.measure(0, 0)
                if (pillView.lineCount > maxLines)
                    maxLines = pillView.lineCount
            }
            maxDisplayLinesNew = if (maxLines <= maxDisplayLinesNew) {
                maxLines
            } else {
                maxDisplayLinesNew
            }
        }

        // Every pill gets the same line count, which QuickPill.setData applies through setLines.
        pills.forEach {
            it.lines = maxDisplayLinesNew
        }
        adapter.addItems(pills)
    }

    fun setInteraction(interaction: QuickPillsSnippetInteraction) {
        this.interaction = interaction
    }

    override fun onPillSelected(data: QuickPillsItemData) {
        // The event is dropped when setInteraction has not been called.
        interaction?.onPillSelected(data)
    }

    override fun onPillLongClicked(data: QuickPillsItemData) {
        interaction?.onPillLongClicked(data)
    }

    interface QuickPillsSnippetInteraction {
        fun onPillSelected(data: QuickPillsItemData)
        fun onPillLongClicked(data: QuickPillsItemData)
    }
}
