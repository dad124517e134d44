/*
 * Holds one page payload read from JSON: a title, a list of options, a submit button and a
 * background colour, each of which may be null. The class is Serializable, so nested types such as
 * ZiaOptionData and ChatSdkButton must also be serializable when an instance is serialized.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class FetchPageResponse(

    @Expose
    @SerializedName("title")
    val title: TextData?,

    @Expose
    @SerializedName("options")
    val options: List<ZiaOptionData>?,

    @Expose
    @SerializedName("button")
    val submitButton: ChatSdkButton?,

    @Expose
    @SerializedName("bg_color")
    val bgColor: ColorData?

) : Serializable {
    /**
     * Prints all four properties in data-class style and names the submit button by its property
     * name, submitButton, not by its JSON key "button".
     */
    override fun toString(): String {
        return "FetchPageResponse(title=$title, options=$options, submitButton=$submitButton, bgColor=$bgColor)"
    }
}
