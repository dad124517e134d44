/*
 * Gson-parsed data for one rating block: title, subtitle, icon, block and star background colours,
 * and an alignment string. Title and icon are exposed through TitleInterface and IconInterface, so
 * code written against those interfaces can bind them.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.interfaces.IconInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Only titleData is a var, so the title can be replaced after parsing. The subtitle is ButtonData
 * rather than TextData, and alignment stays a raw string that nothing here interprets.
 */
data class BlockRatingItemData(
    @Expose
    @SerializedName("title")
    override var titleData: TextData? = null,

    @Expose
    @SerializedName("subtitle")
    val subtitleData: ButtonData? = null,

    @Expose
    @SerializedName("icon")
    override val iconData: IconData? = null,

    @Expose
    @SerializedName("container_bg_color")
    val blockColor: ColorData? = null,

    @Expose
    @SerializedName("star_bg_color")
    val starBgColor: ColorData? = null,

    @Expose
    @SerializedName("alignment")
    val alignment: String? = null): Serializable, IconInterface, TitleInterface
