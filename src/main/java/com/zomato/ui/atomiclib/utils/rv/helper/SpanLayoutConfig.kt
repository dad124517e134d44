package com.zomato.ui.atomiclib.utils.rv.helper

import com.zomato.ui.atomiclib.utils.rv.data.SpanLayoutConfigData
import java.io.Serializable

/**
 * How many items share a row: an item takes 1/layoutSectionCount of the grid's spans.
 */
interface ReadOnlySpanLayoutConfig {
    val layoutSectionCount: Int?
}

data class SpanLayoutConfig(override var layoutSectionCount: Int? = null) : ReadOnlySpanLayoutConfig, Serializable {
    companion object {
        /** A row holds the layout's section count of items. */
        fun get(data: SpanLayoutConfigData): SpanLayoutConfig = SpanLayoutConfig(data.sectionCount)
    }
}

interface SpanLayoutConfigProvider : ReadOnlySpanLayoutConfigProvider {
    var spanLayoutConfig: SpanLayoutConfig?
    override fun getSpanLayoutConfig(): ReadOnlySpanLayoutConfig? = spanLayoutConfig
}
