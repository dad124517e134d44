/*
 * Per-item line settings read by LineArcItemDecoration; a null lineColor means no line is drawn.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

interface LineArcPaintConfigurationProvider {
    var lineColor: Int?
    var lineStrokeWidth: Float?
    var shouldDrawFullHeightLine: Boolean?
}
