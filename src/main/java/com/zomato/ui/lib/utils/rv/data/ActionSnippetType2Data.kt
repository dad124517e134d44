package com.zomato.ui.lib.utils.rv.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/**
 * Body of an "action_snippet_type_2" snippet.
 */
data class ActionSnippetType2Data(
    @Expose @SerializedName("id") override val id: String? = null,
) : UniversalRvData, IdentifierInterface, Serializable
