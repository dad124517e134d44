/*
 * Sets the margins, paddings and gravities for a view. By default there is no spacing and content
 * is aligned to the start.
 */
package com.zomato.ui.atomiclib.data.config

import android.view.Gravity
import com.google.gson.annotations.Expose
import com.zomato.ui.atomiclib.R

import java.io.Serializable

/**
 * The spacing fields hold dimension resource IDs, not pixels. There is no SerializedName, so the
 * JSON keys match the property names.
 */
data class LayoutConfigData(
    @Expose var marginTop: Int = R.dimen.dimen_0,
    @Expose var marginBottom: Int = R.dimen.dimen_0,
    @Expose var marginStart: Int = R.dimen.dimen_0,
    @Expose var marginEnd: Int = R.dimen.dimen_0,
    @Expose var paddingTop: Int = R.dimen.dimen_0,
    @Expose var paddingBottom: Int = R.dimen.dimen_0,
    @Expose var paddingStart: Int = R.dimen.dimen_0,
    @Expose var paddingEnd: Int = R.dimen.dimen_0,
    @Expose val layoutGravity: Int = Gravity.START,
    @Expose val gravity: Int = Gravity.START
) : Serializable {
    companion object {
        /**
         * This is one shared all-default instance. Data class equality makes any all-default
         * config equal to it.
         */
        val UNSET = LayoutConfigData()
    }
}
