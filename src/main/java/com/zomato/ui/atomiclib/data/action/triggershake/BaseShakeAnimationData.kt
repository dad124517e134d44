/*
 * Abstract Serializable base for shake payloads, adding an optional id over BaseTrackingData.
 */
package com.zomato.ui.atomiclib.data.action.triggershake

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

abstract class BaseShakeAnimationData(
        @Expose @SerializedName("id") val id: String? = null,
) : BaseTrackingData(), Serializable {

    companion object {
        /**
         * The only type value the deserializer maps to a concrete class.
         */
        const val SHAKE_TYPE_1 = "shake_type_1"
    }

}
