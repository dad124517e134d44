/*
 * List item that groups child items with optional background and stroke colours. strokeWidth and
 * radius hold dimension resource ids, not pixel values, and both default to sushi_spacing_femto.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.snippet.core.R

class ComposableRvData(
    var listItems: List<UniversalRvData>,
    var bgColor: ZColorData? = null,
    var strokeColor: ZColorData? = null,
    var strokeWidth: Int = R.dimen.sushi_spacing_femto,
    var radius: Int = R.dimen.sushi_spacing_femto,
    override val spacingConfiguration: SpacingConfiguration? = null,
) : UniversalRvData, SpacingConfigurationHolder
