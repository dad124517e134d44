/*
 * Holds a bottom sheet payload that Gson reads from JSON: title and subtitle text, action buttons,
 * a snippet list, a submit button, an image and a background colour. The id and bgColor fields
 * fill the IdentifierInterface and BackgroundColorProvider contracts.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Every field is nullable, so any key missing from the JSON stays null. listData comes from
 * "snippet_list" and submitAction from "submit_button", so the annotations, not the property
 * names, set the wire format. bgColor is the only var, so it can be reassigned after parsing.
 */
data class BottomSheetDataTypeV1(
    @SerializedName("title")
    @Expose
    val title: TextData?,
    @SerializedName("subtitle")
    @Expose
    val subtitle: TextData?,
    @SerializedName("buttons")
    @Expose
    val buttons: List<ActionButton>?,
    @SerializedName("bottomSheetType")
    @Expose
    val bottomSheetType: String?,
    @SerializedName("snippet_list")
    @Expose
    val listData: List<ChatSnippetResponseData>?,
    @SerializedName("submit_button")
    @Expose
    val submitAction: ButtonData?,
    @SerializedName("image")
    @Expose
    val image: ImageData? = null,
    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,
    @SerializedName("id")
    @Expose
    override val id: String? = null,
) : Serializable, IdentifierInterface, BackgroundColorProvider
