/*
 * Carries a list of icons and a list of bottom buttons from the icons and bottom_buttons keys;
 * each list is null when its key is absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import java.io.Serializable

data class Data(
    @SerializedName("icons") @Expose val icons: List<IconData>? = null,
    @SerializedName("bottom_buttons") @Expose val bottomButtons: List<ButtonData>? = null
    ) :
    Serializable {
    /**
     * Prints both lists through their own toString, so a null list shows as null.
     */
    override fun toString(): String {
        return "Data(icons=$icons" +
            ", bottomButtons=$bottomButtons)"
    }
}
