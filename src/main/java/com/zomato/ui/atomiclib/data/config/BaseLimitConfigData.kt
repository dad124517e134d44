/*
 * Holds the quantity bounds and the actions tied to them, all read from snake_case JSON keys.
 * Every field is nullable, so callers must handle absent values.
 */
package com.zomato.ui.atomiclib.data.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData

import java.io.Serializable

/**
 * The clickAction property is read from the "max_limit_action" key, and minLimitClickAction from
 * "min_limit_action".
 */
class BaseLimitConfigData(
    @SerializedName("min_quantity")
    @Expose
    var minQuantity: Int? = null,
    @SerializedName("max_quantity")
    @Expose
    var maxQuantity: Int? = null,
    @SerializedName("max_limit_action")
    @Expose
    var clickAction: ActionItemData? = null,
    @SerializedName("min_limit_action")
    @Expose
    var minLimitClickAction: ActionItemData? = null,
    @SerializedName("nth_click_action")
    @Expose
    var nthClickAction: NthClickAction? = null
) : Serializable {

}
