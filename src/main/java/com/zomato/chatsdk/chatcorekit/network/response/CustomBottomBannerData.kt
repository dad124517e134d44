/*
 * Holds a bottom banner's visibility flag and two CustomBottomBannerState values, read from the
 * snake_case keys current_state and end_state.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to null, so an empty instance can be built with no arguments.
 */
data class CustomBottomBannerData (
	@Expose
	@SerializedName("visible")
	val visible: Boolean? = null,
	@Expose
	@SerializedName("current_state")
	val currentState: CustomBottomBannerState? = null,
	@Expose
	@SerializedName("end_state")
	val endState: CustomBottomBannerState? = null): Serializable
