/*
 * One theme variation: a type string under type and its ThemeVariantData under content, both
 * nullable with null defaults.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomThemeVariationData(
    @SerializedName("type") @Expose val themeType: String? = null,
    @SerializedName("content") @Expose val themeContent: ThemeVariantData? = null
) : Serializable
