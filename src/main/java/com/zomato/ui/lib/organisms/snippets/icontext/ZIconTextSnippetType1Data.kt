/*
 * Holds one icon-text snippet item. Gson fills the icon, title and subtitle from JSON. The snippet
 * view reads the two flags, while the background and corner radius fields come from the shared
 * interfaces.
 */
package com.zomato.ui.lib.organisms.snippets.icontext

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

/**
 * Only left_icon, title and subtitle1 carry Gson names. Both flags default to true, but the view
 * treats null as false.
 */
data class ZIconTextSnippetType1Data(
    @SerializedName("left_icon") @Expose val leftIcon: IconData? = null,
    @SerializedName("title") @Expose val title: TextData? = null,
    @SerializedName("subtitle1") @Expose val subtitle1: TextData? = null,
    override var bgColor: ColorData? = null,
    override var topRadius: Float? = null,
    override var bottomRadius: Float? = null,
    val shouldHaveMinHeight: Boolean? = true,
    val shouldShowDashedUnderline: Boolean? = true,
) : UniversalRvData, BackgroundColorProvider, RoundedShapeInterface
