/*
 * Models one option with a type, ids, open-typed content and an optional snippet config, all
 * parsed through a custom Gson adapter.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.deserializers.ZiaOptionTypeDeserializer
import com.zomato.ui.atomiclib.snippets.SnippetConfig
import java.io.Serializable

/**
 * With this annotation Gson uses the named deserializer for the class rather than reflection.
 */
@JsonAdapter(ZiaOptionTypeDeserializer::class)
data class ZiaOptionData(
    @Expose @SerializedName(TYPE) val type: String?,
    @Expose @SerializedName(ID) val id: Long?,
    @Expose @SerializedName(VALUE_ID) val valueId: String?,
    @Expose @SerializedName(CONTENT) val content: Any?,
    @Expose @SerializedName(SNIPPET_CONFIG) val snippetConfig: SnippetConfig? = null
) : Serializable {

    /**
     * Key names shared with the annotations above; the two type strings are not read in this
     * class.
     */
    companion object {
        const val TYPE_STEPPER_V2: String = "stepper_v2"
        const val TYPE_ITEM_HEADER: String = "item_header"

        const val TYPE: String = "type"
        const val ID: String = "id"
        const val VALUE_ID: String = "valueId"
        const val CONTENT: String = "content"
        const val SNIPPET_CONFIG: String = "snippet_config"
    }
}
