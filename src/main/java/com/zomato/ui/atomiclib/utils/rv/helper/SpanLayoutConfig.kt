package com.zomato.ui.atomiclib.utils.rv.helper

import java.io.Serializable

/**
 * How many items share a row: an item takes 1/layoutSectionCount of the grid's spans.
 */
interface ReadOnlySpanLayoutConfig {
    val layoutSectionCount: Int?
}

data class SpanLayoutConfig(override var layoutSectionCount: Int? = null) : ReadOnlySpanLayoutConfig, Serializable

interface SpanLayoutConfigProvider : ReadOnlySpanLayoutConfigProvider {
    var spanLayoutConfig: SpanLayoutConfig?
    override fun getSpanLayoutConfig(): ReadOnlySpanLayoutConfig? = spanLayoutConfig
}
