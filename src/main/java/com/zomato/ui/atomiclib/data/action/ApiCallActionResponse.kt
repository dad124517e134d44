/*
 * Holds the Gson-mapped reply of an API call action and is Serializable.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Private setters mean outside code can only read these fields, while Gson fills them by
 * reflection.
 */
open class ApiCallActionResponse : Serializable {
    @Expose
    @SerializedName("status")
    var status: String? = null
        private set

    @Expose
    @SerializedName("message")
    var message: String? = null
        private set

    @Expose
    @SerializedName("success_action_list")
    var successActionList: List<ActionItemData?>? = null
        private set

    @Expose
    @SerializedName("success_data")
    var successData: String? = null
        private set

    /**
     * errorCode alone has a public setter, so callers may overwrite it after parsing.
     */
    @Expose
    @SerializedName("error_code")
    var errorCode: Int? = null

    /**
     * Because it is typed Any, Gson fills it with whatever JSON shape arrives, such as a map,
     * list, string or number.
     */
    @Expose
    @SerializedName("custom_data")
    var customData: Any? = null
        private set
}
