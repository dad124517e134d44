/*
 * Holds the Gson-parsed data for a rating tag: title, subtitle, right icon, background and border
 * colours, a size string and an underline flag. Every field is a nullable var that defaults to
 * null.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.interfaces.IconInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

class V2TagRatingData : DescriptiveTitleInterface, IconInterface, Serializable {
    /**
     * Title, subtitle and icon override DescriptiveTitleInterface and IconInterface, so code that
     * accepts those interfaces can read them.
     */
    @Expose
    @SerializedName("subtitle")
    override var subtitleData: TextData? = null

    @Expose
    @SerializedName("title")
    override var titleData: TextData? = null

    @Expose
    @SerializedName("right_icon")
    override var iconData: IconData? = null

    @Expose
    @SerializedName("bg_color")
    var bgColor: ColorData? = null

    @Expose
    @SerializedName("border_color")
    var borderColor: ColorData? = null

    @Expose
    @SerializedName("size")
    var tagSize: String? = null

    @Expose
    @SerializedName("show_underline")
    var showUnderline: Boolean? = null

}
