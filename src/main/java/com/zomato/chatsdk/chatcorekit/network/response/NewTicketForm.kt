/*
 * Describes the Gson model of a new-ticket form: a header, a top expandable banner, the form
 * sections, a footer and the submit popup settings, each of which is null when its JSON key is
 * absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The JSON key "sections" fills the forms property, so the property name differs from the key.
 */
data class NewTicketForm(
    @SerializedName("header")
    @Expose
    val headerData: ChatHeaderData?,
    @SerializedName("top_expandable_banner")
    @Expose
    val topExpandableBanner: ExpandableBannerData?,
    @SerializedName("sections")
    @Expose
    val forms: List<TicketFormData>?,
    @SerializedName("footer")
    @Expose
    val footer: NewTicketFooterData?,
    @SerializedName("submit_popup_config")
    @Expose
    val submitPopupConfig: SubmitPopupConfig?
) : Serializable
